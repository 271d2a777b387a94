package michal.fuka.youdownloader.model.services;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import michal.fuka.youdownloader.model.YouDownloader;

/**
 * Started service that records, in a static flag, that it is running so other code can check it
 * through isRunning.
 */
public class ClipboardService extends Service {


    public static boolean mIsRunning;


    public ClipboardService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start sets the shared context and the flag. Later starts do nothing while
        // the flag stays set.
        if(!isRunning()) {
            YouDownloader.setContext(getApplicationContext());
            mIsRunning = true;
            setClipboardListener();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void setClipboardListener() {
        // Gets a handle to the clipboard service.
        final ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // Hands each copied text, such as a YouTube link, to YouDownloader.
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                YouDownloader.getInstance().onClipboardData(
                        clipboard.getPrimaryClip().getItemAt(0).coerceToText(ClipboardService.this).toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static boolean isRunning(){
        return mIsRunning;
    }
}
