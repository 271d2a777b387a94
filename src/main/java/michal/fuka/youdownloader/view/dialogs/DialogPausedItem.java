package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a row whose download is paused.
 */
public class DialogPausedItem extends ItemDialog {

    public interface DialogPausedItemListener {
        void onBack();

        void onResume();

        void onCancel();
    }

    private DialogPausedItemListener mListener;

    public DialogPausedItem(Activity activity) {
        super(activity, R.string.dlgResume, R.string.dlgCancel, R.string.dlgBack);
    }

    public void setListener(DialogPausedItemListener listener) {
        mListener = listener;
    }

    @Override
    void onChoice(int choice) {
        if (mListener == null)
            return;
        if (choice == R.string.dlgResume)
            mListener.onResume();
        else if (choice == R.string.dlgCancel)
            mListener.onCancel();
        else
            mListener.onBack();
    }
}
