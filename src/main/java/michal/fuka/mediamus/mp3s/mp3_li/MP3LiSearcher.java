/*
 * Searches a site for a title and reports downloadable MP3s. find fetches the result page with
 * HTTPGet, takes the list items of the second ".playlist" element, and builds an MP3 from each
 * item's duration, title and save-button link. loadUrl then fetches that link's page and pulls the
 * file URL out of a redirect script. continueSearching() is checked before each item, each script
 * and each report, so a cancelled search stops early.
 */
package michal.fuka.mediamus.mp3s.mp3_li;

import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.List;

import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.mp3s.MP3Searcher;
import michal.fuka.mediamus.support.HTTPGet;
import michal.fuka.mediamus.support.SizeGetter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MP3LiSearcher extends MP3Searcher {

	public MP3LiSearcher(WebView webView) {
		super(webView);
	}

	@Override
	public void find(String title) {
		String url = "http://mp3.li/index.php?q=";
		url += URLEncoder.encode(title);

		String html = HTTPGet.get(url);

		if (html == null) {
			return;
		}

		Document document = Jsoup.parse(html);
		Elements playList = document.select(".playlist");

		// Two or more playlists are required because only the one at index 1 is read.
		if (playList.size() < 2) {
			return;
		}

		Elements list = playList.get(1).getElementsByTag("li");

		for (Element element : list) {
			if (!super.continueSearching()) {
				break;
			}

			Elements dur = element.getElementsByClass("duration");
			MP3 mp3 = new MP3();

			if (dur.size() > 0) {
				String time = dur.first().text();
				mp3.setDuration(time);
			}

			Elements songTitle = element.getElementsByClass("song_title");

			if (songTitle.size() > 0) {
				String sTitle = songTitle.text();
				mp3.setTitle(sTitle);
			}

			Elements saveButton = element.getElementsByClass("save_button");

			if (saveButton.size() > 0) {
				String saveUrl = saveButton.first().attr("href");
				loadUrl(saveUrl, mp3);
			}
		}
	}

	private void loadUrl(String saveUrl, MP3 mp3) {
		if (!super.continueSearching()) {
			return;
		}

		String html = HTTPGet.get(saveUrl);

		if (html == null) {
			return;
		}

		Document document = Jsoup.parse(html);
		Elements script = document.getElementsByTag("script");

		for (Element element : script) {
			if (!super.continueSearching()) {
				break;
			}

			List<DataNode> dataNodes = element.dataNodes();

			for (DataNode node : dataNodes) {
				String text = node.getWholeData();
				if (text.contains("document.location.href")) {
					// the mp3 link is assigned in a redirect script
					int start = text.indexOf("='http");
					int end = text.lastIndexOf(".mp3");
					// For a script such as href='httpX.mp3', start is the index of "='", so start
					// + 2 is the first letter of "http", and end + 4 keeps the last ".mp3" itself.
					String url = text.substring(start + 2, end + 4);
					long size = SizeGetter.getSize(url);

					// SizeGetter returns 0 on failure or unknown length, so such links are dropped
					// along with tiny files.
					if (size > 300) {
						mp3.setSize(size);
						mp3.setUrl(url);

						if (super.continueSearching()) {
							super.onMatch(mp3);
						}
					}
				}
			}
		}
	}
}
