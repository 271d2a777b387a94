package michal.fuka.youdownloader.view.dialogs;

import android.app.Activity;

import michal.fuka.downloader.R;

/**
 * Choices for a row whose download is running.
 */
public class DialogDownloadItem extends ItemDialog<DialogDownloadItem.DialogDownloadItemListener> {

    public interface DialogDownloadItemListener {
        void onBack();

        void onSuspend();
    }

    public DialogDownloadItem(Activity activity) {
        super(activity, R.string.dlgSuspend, R.string.dlgBack);
    }

    @Override
    void onChoice(int choice) {
        if (choice == R.string.dlgSuspend)
            mListener.onSuspend();
        else
            mListener.onBack();
    }
}
