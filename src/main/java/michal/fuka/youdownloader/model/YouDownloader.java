/*
 * Starts downloads for the media that a Mediamus lookup finds from clipboard text, and tracks each
 * running DownloadThread together with the MP3 it came from. onClipboardData asks mediamus for the
 * video, and its listener downloads the first result or opens SearchActivity when access is
 * denied. download() starts the thread and records it in threadsMap while holding the instance
 * lock. onFinished takes that same lock to read the entry, then appends the saved file's extension
 * to the MP3 title and notifies the registered listener.
 */
package michal.fuka.youdownloader.model;

import android.content.Context;
import android.content.Intent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import michal.fuka.downloader.DownloadThread;
import michal.fuka.downloader.DownloadThreadListener;
import michal.fuka.downloader.Downloader;
import michal.fuka.mediamus.Mediamus;
import michal.fuka.mediamus.MediamusAdapter;
import michal.fuka.mediamus.MediamusListener;
import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.youdownloader.model.utils.FileNameValidator;
import michal.fuka.youdownloader.view.SearchActivity;

public class YouDownloader {

    public interface YouDownloaderListener {
        void notifyDataChange();
    }

    private static YouDownloader instance = null;
    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static YouDownloader getInstance() {
        if (instance == null) {
            instance = new YouDownloader();
        }
        return instance;
    }

    /**
     * Static, so the Mediamus listener can start activities from it. setContext must run before
     * onAccessDenied fires, because the intent is built from this context.
     */
    private static Context context;
    private YouDownloaderListener mYouDownloaderListener;

    public void remove(DownloadThread thread) {
        threadsMap.remove(thread);
    }

    public YouDownloader() {
        // mediamus and mMediamusListener are field initializers, which run before this constructor
        // body, so both are already set here.
        mediamus.setListener(mMediamusListener);
        downloader = new Downloader();
        downloader.setListener(new DownloadThreadListener() {
            @Override
            public void onFinished(DownloadThread downloader) {
                MP3 mp3;
                synchronized (YouDownloader.this) { // waits until download has recorded the thread
                    mp3 = threadsMap.get(downloader);
                }

                // The extension keeps its dot: for "song.mp3", i is 4 and ext is ".mp3", so the
                // title "song" becomes "song.mp3".
                int i = downloader.getFileName().lastIndexOf(".");
                String ext = downloader.getFileName().substring(i);

                mp3.setTitle(mp3.getTitle() + ext);

                if (mYouDownloaderListener != null) {
                    mYouDownloaderListener.notifyDataChange();
                }
            }

            @Override
            public void onPaused(DownloadThread downloader) {
            }

            @Override
            public void onProgressChange(DownloadThread downloader) {
            }
        });

        threadsMap = new HashMap<>();
    }

    public static void setContext(Context context){
        YouDownloader.context = context;
    }

    public void onClipboardData(final String data){
        mediamus.getVideo(data);
    }

    private MediamusListener mMediamusListener = new MediamusAdapter() {
        @Override
        public void onYoutubeVideoList(List<MP3> videos) {
            // Only the first result is downloaded, and a malformed URL ends the attempt without
            // any notice.
            MP3 video = videos.get(0);

            try {
                download(video);
            } catch (MalformedURLException e) {
            }
        }

        @Override
        public void onAccessDenied(String id) {
            Intent intent = new Intent(context, SearchActivity.class);
            // Required because context may not be an Activity, and starting an activity from a
            // non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("search", true);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }

        @Override
        public void onUnknownUrl(String url) {

        }
    };

    private Mediamus mediamus = new Mediamus();

    private Downloader downloader;
    private Map<DownloadThread, MP3> threadsMap;

    /**
     * Synchronized so that the map entry exists before onFinished, which locks the same instance,
     * can read it. The file name is the sanitized title followed by the MP3's extension.
     */
    public synchronized DownloadThread download(MP3 mp3) throws MalformedURLException {
        URL url = new URL(mp3.getUrl());
        DownloadThread thread = downloader.download(url, validateName(mp3.getTitle()) + mp3.getExtension());

        threadsMap.put(thread, mp3);

        return thread;
    }

    public Map<DownloadThread, MP3> getThreadsMap() {
        return threadsMap;
    }

    private String validateName(String name) {
        return FileNameValidator.validate(name);
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public void setYouDownloaderListener(YouDownloaderListener youDownloaderListener) {
        mYouDownloaderListener = youDownloaderListener;
    }
}
