package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a song of an older top list or for a favourite artist.
 */
public class DialogFavoritesOldItem extends ItemDialog<DialogFavoritesOldItem.DialogFavoritesItemListener> {

    public interface DialogFavoritesItemListener {
        void onSearch();

        void onBack();
    }

    public DialogFavoritesOldItem(Activity activity) {
        super(activity, R.string.dlgSearch, R.string.dlgBack);
    }

    @Override
    void onChoice(int choice) {
        if (choice == R.string.dlgSearch)
            mListener.onSearch();
        else
            mListener.onBack();
    }
}
