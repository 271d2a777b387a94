package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a row whose download is paused.
 */
public class DialogPausedItem extends ItemDialog<DialogPausedItem.DialogPausedItemListener> {

    public interface DialogPausedItemListener {
        void onBack();

        void onResume();

        void onCancel();
    }

    public DialogPausedItem(Activity activity) {
        super(activity, R.string.dlgResume, R.string.dlgCancel, R.string.dlgBack);
    }

    @Override
    void onChoice(int choice) {
        if (choice == R.string.dlgResume)
            mListener.onResume();
        else if (choice == R.string.dlgCancel)
            mListener.onCancel();
        else
            mListener.onBack();
    }
}
