package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a song of an older top list or for a favourite artist.
 */
public class DialogFavoritesOldItem extends ItemDialog {

    public interface DialogFavoritesItemListener {
        void onSearch();

        void onBack();
    }

    private DialogFavoritesItemListener mListener;

    public DialogFavoritesOldItem(Activity activity) {
        super(activity, R.string.dlgSearch, R.string.dlgBack);
    }

    public void setListener(DialogFavoritesItemListener listener) {
        mListener = listener;
    }

    @Override
    void onChoice(int choice) {
        if (mListener == null)
            return;
        if (choice == R.string.dlgSearch)
            mListener.onSearch();
        else
            mListener.onBack();
    }
}
