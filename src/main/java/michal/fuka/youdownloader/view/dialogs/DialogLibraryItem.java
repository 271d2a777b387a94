package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a file of the library.
 */
public class DialogLibraryItem extends ItemDialog {

    public interface DialogLibraryItemListener {
        void onDelete();

        void onBack();
    }

    private DialogLibraryItemListener mListener;

    public DialogLibraryItem(Activity activity) {
        super(activity, R.string.dlgDelete, R.string.dlgBack);
    }

    public void setListener(DialogLibraryItemListener listener) {
        mListener = listener;
    }

    @Override
    void onChoice(int choice) {
        if (mListener == null)
            return;
        if (choice == R.string.dlgDelete)
            mListener.onDelete();
        else
            mListener.onBack();
    }
}
