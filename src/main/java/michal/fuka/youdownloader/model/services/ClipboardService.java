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
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static boolean isRunning(){
        return mIsRunning;
    }
}
