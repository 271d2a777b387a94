package michal.fuka.youdownloader.view.downloader;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import michal.fuka.downloader.DownloadThread;
import michal.fuka.downloader.DownloadThreadState;
import michal.fuka.youdownloader.model.YouDownloader;

/**
 * Redraws the rows of a list about once a second while a download runs, so progress rows move
 * as bytes arrive, and once more after the last one stops, so its row shows it paused. It works
 * while the list is attached to a window.
 */
public class DownloaderUpdater {

    private static final int PERIOD = 1000;

    private final ListView mListView;
    private final Handler mainHandler;
    private boolean mWasDownloading;

    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            boolean downloading = isDownloading();
            if ((downloading || mWasDownloading) && mListView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }
            mWasDownloading = downloading;
            mainHandler.postDelayed(this, PERIOD);
        }
    };

    public DownloaderUpdater(ListView listView, Context context) {
        mListView = listView;
        mainHandler = new Handler(context.getMainLooper());
        listView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mainHandler.postDelayed(mUpdate, PERIOD);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mainHandler.removeCallbacks(mUpdate);
            }
        });
    }

    private boolean isDownloading() {
        for (DownloadThread thread : YouDownloader.getInstance().getThreadsMap().keySet()) {
            if (thread.getState() == DownloadThreadState.DOWNLOADING)
                return true;
        }
        return false;
    }
}
