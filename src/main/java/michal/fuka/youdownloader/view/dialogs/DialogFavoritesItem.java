package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a song of the current top list or of the lyrics search.
 */
public class DialogFavoritesItem extends ItemDialog {

    public interface DialogFavoritesItemListener {
        void onSearch();

        void onLyrics();

        void onBack();
    }

    private DialogFavoritesItemListener mListener;

    public DialogFavoritesItem(Activity activity) {
        super(activity, R.string.dlgSearch, R.string.dlgLyrics, R.string.dlgBack);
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
        else if (choice == R.string.dlgLyrics)
            mListener.onLyrics();
        else
            mListener.onBack();
    }
}
