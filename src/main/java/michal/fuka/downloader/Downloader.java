/*
 * Starts downloads into a folder on external storage and registers each with one shared
 * DownloadDSL for speed sampling. download creates the list and sampler on first use, starts the
 * thread with the current listener and returns it. setListener also applies to threads already
 * started.
 */
package michal.fuka.downloader;

import android.os.Environment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class Downloader {

    public static final String MEDIA_STORAGE;

    static {
        File folder = Environment.getExternalStorageDirectory();
        File mediaFolder = new File(folder.getAbsolutePath() + "/MP3Downloader/");
        if (!mediaFolder.exists()) {
            mediaFolder.mkdirs();
        }
        MEDIA_STORAGE = mediaFolder.getAbsolutePath() + "/";
    }

    private ArrayList<DownloadThread> threads;
    private DownloadDSL dsl;
    private DownloadThreadListener mDownloadThreadListenerCallback;

    public DownloadThread download(URL url, String fileName) {
        if (threads == null) {
            threads = new ArrayList<>();
        }
        if (dsl == null) {
            dsl = new DownloadDSL();
        }
        DownloadThread downloadThread = new DownloadThread();
        threads.add(downloadThread);
        downloadThread.setListener(mDownloadThreadListenerCallback);
        downloadThread.start(url, MEDIA_STORAGE + fileName);

        dsl.add(downloadThread);

        return downloadThread;
    }

    /**
     * Threads started later receive it in download.
     */
    public void setListener(DownloadThreadListener listener) {
        mDownloadThreadListenerCallback = listener;
        if (threads == null) {
            return;
        }
        for (DownloadThread downloadThread : threads) {
            downloadThread.setListener(listener);
        }
    }

    public DownloadDSL getDsl() {
        return dsl;
    }

}
