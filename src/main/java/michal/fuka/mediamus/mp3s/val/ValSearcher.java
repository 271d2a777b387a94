/*
 * Searches by turning the title into a URL path with ValUrlEncode. A page containing
 * "infoBlockWrapper" is treated as a single song. Otherwise the track page of each ".songList li"
 * entry is fetched in turn and handled the same way under its data-title. getAsSingleMP3 reads the
 * duration from the first ".data4" inside the first ".song-data" and builds the download URL from
 * the encoded title, not from the page. It reports the MP3 only when its size is at least 200
 * bytes.
 */
package michal.fuka.mediamus.mp3s.val;

import android.os.Handler;
import android.webkit.WebView;

import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.mp3s.MP3Searcher;
import michal.fuka.mediamus.support.HTTPGet;
import michal.fuka.mediamus.support.SizeGetter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ValSearcher extends MP3Searcher {

    public ValSearcher(WebView webView, Handler mainHandler) {
        super(webView);
    }

    @Override
    public void find(String title) {
        search(title);
    }

    private void search(String title) {
        String url = "http://val.fm/"
                + ValUrlEncode.encode(title);
        String html = HTTPGet.get(url);

        if (html == null) {
            return;
        }

        if (html.contains("infoBlockWrapper")) {
            getAsSingleMP3(html, title);
        } else {
            getAsTrackList(html);
        }
    }

    private void getAsTrackList(String html){
        Elements elements = Jsoup.parse(html).select(".songList li");
        String url, dataTitle, subSongHtml;

        for (Element el : elements){
            // data-trackurl is a path appended to the host; entries whose page fails to download
            // are skipped.
            url = "http://val.fm" + el.attr("data-trackurl");
            dataTitle = el.attr("data-title");
            subSongHtml = HTTPGet.get(url);
            if (subSongHtml == null) {
                continue;
            }
            getAsSingleMP3(subSongHtml, dataTitle);
        }
    }

    private void getAsSingleMP3(String html, String title) {
        MP3 mp3 = new MP3();
        Elements elements = Jsoup.parse(html).select(".song-data");

        if (elements.size() > 0) {
            Elements duration = elements.first().select(".data4");
            if (duration.size() > 0) {
                String d = duration.first().text();
                mp3.setDuration(d);
            }
        }

        // For the title "Foo Bar" the file part becomes "foo-bar".
        String url = "http://d1.val.fm/download/" + ValUrlEncode.encode(title);
        mp3.setUrl(url);
        long size = SizeGetter.getSize(mp3.getUrl());

        if (size >= 200) {
            mp3.setSize(size);
            mp3.setTitle(title);
            super.onMatch(mp3);
        }
    }
}
