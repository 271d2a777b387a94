/*
 * Downloads the whole text of the page at a URL on a new background thread and hands it to the
 * listener. Failures to open or read the URL go to onError instead. Both callbacks run on the
 * background thread, and neither is called when no listener is set.
 */
package michal.fuka.youdownloader.model.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class LyricsDownloader {

    public LyricsDownloaderListener mLyricsDownloaderListener;

    public void download(final String href){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // download the page content line by line
                    URL url = new URL(href);
                    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
                        while((line = in.readLine()) != null)
                        {
                            // readLine strips line endings, so each line is given a \n; a last
                            // line that had no ending gains one.
                            sb.append(line).append("\n");
                        }
                    } finally {
                        in.close();
                    }
                    if(mLyricsDownloaderListener != null)
                        mLyricsDownloaderListener.onDownload(sb.toString());
                } catch (IOException e) {
                    if(mLyricsDownloaderListener != null)
                        mLyricsDownloaderListener.onError();
                }
            }
        };

        new Thread(r).start();
    }

    public void setLyricsDownloaderListener(LyricsDownloaderListener lyricsDownloaderListener){
        mLyricsDownloaderListener = lyricsDownloaderListener;
    }

    public interface LyricsDownloaderListener{
        public void onDownload(String lyrics);
        public void onError();
    }
}
