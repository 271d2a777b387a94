package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a song of the current top list or of the lyrics search.
 */
public class DialogFavoritesItem extends ItemDialog<DialogFavoritesItem.DialogFavoritesItemListener> {

    public interface DialogFavoritesItemListener {
        void onSearch();

        void onLyrics();

        void onBack();
    }

    public DialogFavoritesItem(Activity activity) {
        super(activity, R.string.dlgSearch, R.string.dlgLyrics, R.string.dlgBack);
    }

    @Override
    void onChoice(int choice) {
        if (choice == R.string.dlgSearch)
            mListener.onSearch();
        else if (choice == R.string.dlgLyrics)
            mListener.onLyrics();
        else
            mListener.onBack();
    }
}
