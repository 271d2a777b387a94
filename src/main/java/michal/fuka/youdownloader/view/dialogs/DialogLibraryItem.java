package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a file of the library.
 */
public class DialogLibraryItem extends ItemDialog<DialogLibraryItem.DialogLibraryItemListener> {

    public interface DialogLibraryItemListener {
        void onDelete();

        void onBack();
    }

    public DialogLibraryItem(Activity activity) {
        super(activity, R.string.dlgDelete, R.string.dlgBack);
    }

    @Override
    void onChoice(int choice) {
        if (choice == R.string.dlgDelete)
            mListener.onDelete();
        else
            mListener.onBack();
    }
}
