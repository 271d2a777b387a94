package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a row whose download is running.
 */
public class DialogDownloadItem extends ItemDialog {

    public interface DialogDownloadItemListener {
        void onBack();

        void onSuspend();
    }

    private DialogDownloadItemListener mListener;

    public DialogDownloadItem(Activity activity) {
        super(activity, R.string.dlgSuspend, R.string.dlgBack);
    }

    public void setListener(DialogDownloadItemListener listener) {
        mListener = listener;
    }

    @Override
    void onChoice(int choice) {
        if (mListener == null)
            return;
        if (choice == R.string.dlgSuspend)
            mListener.onSuspend();
        else
            mListener.onBack();
    }
}
