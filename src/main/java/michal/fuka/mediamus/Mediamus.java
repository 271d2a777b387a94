/*
 * Sends a URL to the YouTube grabber or runs an MP3 search, reporting results through one
 * MediamusListener. getVideo checks the URL and grabs on a new thread, so its callbacks arrive off
 * the calling thread. findRelativeMp3 builds a Searcher that forwards each match and the end of
 * the search to the listener.
 */
package michal.fuka.mediamus;

import android.content.Context;
import android.webkit.WebView;

import java.util.List;

import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.mp3s.MP3SearcherListener;
import michal.fuka.mediamus.mp3s.Searcher;
import michal.fuka.mediamus.mp3s.mp3snadruhou.FileNameValidator;
import michal.fuka.mediamus.youtube.YoutubeGrabber;

public class Mediamus {

    private MediamusListener listener;
    private Searcher mSearcher;

    /**
     * Does nothing without a listener; null or one-character URLs are refused at once on the
     * caller's thread.
     */
    public void getVideo(final String url) {
        if (listener == null) {
            return;
        }
        if (url == null || url.length() < 2) {
            listener.onUnknownUrl(url);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (YoutubeGrabber.isYoutubeUrl(url)) {
                    grabYoutube(url);
                } else {
                    listener.onUnknownUrl(url);
                }
            }
        }).start();
    }

    public void findRelativeMp3(String music, List<String> searchers, int max, WebView webView, Context context) {
        music = FileNameValidator.validateMP3sName(music);
        // Each call replaces the Searcher that stopSearching acts on.
        mSearcher = new Searcher(searchers, max, webView, context);
        mSearcher.setMP3SearcherListener(new MP3SearcherListener() {
            @Override
            public void onMatch(MP3 mp3) {
                if (listener != null) {
                    listener.onMP3(mp3);
                }
            }

            @Override
            public void onSearchOver() {
                if (listener != null) {
                    listener.onSearchOver();
                }
            }
        });
        mSearcher.search(music);
    }


    private void grabYoutube(String url) {
        YoutubeGrabber grabber = new YoutubeGrabber();
        List<MP3> mp3s = grabber.grab(url);
        // A null or empty list is reported as access denied for the video's ID.
        if (mp3s != null && !mp3s.isEmpty()) {
            listener.onYoutubeVideoList(mp3s);
        } else {
            listener.onAccessDenied(YoutubeGrabber.getVideoID(url));
        }
    }

    public void setListener(MediamusListener listener) {
        this.listener = listener;
    }

    public void stopSearching() {
        if (mSearcher != null) {
            mSearcher.stopSearching();
        }
    }

}
