/*
 * Runs as a started service that listens for clipboard changes and passes the first item of each
 * new clip, turned into text, to the YouDownloader singleton. onStartCommand sets the
 * YouDownloader context and registers the listener only on the first start, guarded by the static
 * mIsRunning flag. onDestroy removes the listener and clears the flag, so a later start registers
 * again.
 */
package michal.fuka.youdownloader.model.services;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import michal.fuka.youdownloader.model.YouDownloader;

public class ClipboardService extends Service {


    /**
     * Shared by all instances; true from the first onStartCommand until onDestroy.
     */
    public static boolean mIsRunning;

    /**
     * Kept so onDestroy can remove the same listener object that was registered.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mClipListener;


    public ClipboardService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!isRunning()) {
            YouDownloader.setContext(getApplicationContext());
            mIsRunning = true;
            setClipboardListener();
        }
        // START_STICKY asks the system to recreate the service after it is killed while started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }

    private void setClipboardListener() {
        // Gets a handle to the clipboard service.
        final ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // Hands each copied text, such as a YouTube link, to YouDownloader.
        clipboard.addPrimaryClipChangedListener(mClipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                YouDownloader.getInstance().onClipboardData(
                        clipboard.getPrimaryClip().getItemAt(0).coerceToText(ClipboardService.this).toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        // A later start registers its listener again, so this one goes with the service.
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(mClipListener);
        mIsRunning = false;
        super.onDestroy();
    }

    public static boolean isRunning(){
        return mIsRunning;
    }
}
