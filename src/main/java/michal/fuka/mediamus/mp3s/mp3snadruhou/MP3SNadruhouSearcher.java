/*
 * Scrapes a search site in two steps. getSites downloads the result page for the encoded title
 * and, for each "#obsahmp3" element, makes an MP3 from its first link's text and href. getInfo
 * then downloads that detail page as windows-1250 and swaps the URL for the href of the first link
 * whose title attribute contains "stáhnout", reporting it through onMatch. A failed download
 * becomes an empty page, which yields no results.
 */
package michal.fuka.mediamus.mp3s.mp3snadruhou;

import android.webkit.WebView;

import java.net.URLEncoder;

import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.mp3s.MP3Searcher;
import michal.fuka.mediamus.support.HTTP;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MP3SNadruhouSearcher extends MP3Searcher {

	public MP3SNadruhouSearcher(WebView webView) {
		super(webView);
	}

	@Override
	public void find(String title) {
		getSites(title);
	}

	private void getInfo(MP3 mp3) {
		if (!super.continueSearching()) {
			return;
		}

		String url = mp3.getUrl();

		mp3.setType("mp3");

		HTTP http = new HTTP();
		http.setEncoding("windows-1250");
		String html = http.downloadSourceCode(url);

		if (html == null) {
			html = "";
		}

		Document doc = Jsoup.parse(html);

		try {
			Element uprt = doc.getElementById("uprt");
			Elements trList = uprt.getElementsByTag("tr");

			Element last = trList.last();
		} catch (Exception e) {
		}

		Elements links = doc.getElementsByTag("a");

		for (Element link : links) {
			// Only the first matching link is used; the break ends the scan after it, even when
			// reporting is skipped.
			if (link.attr("title").contains("stáhnout")) {
				String href = link.attr("href");
				mp3.setUrl(href);

				if (super.continueSearching()) {
					super.onMatch(mp3);
				}

				break;
			}
		}
	}

	private void getSites(String title) {
		String url = "http://mp3s.nadruhou.net/" + URLEncoder.encode(title);
		HTTP http = new HTTP();

		String html = http.downloadSourceCode(url);

		if (html == null) {
			html = "";
		}

		Document doc = Jsoup.parse(html);
		Elements divList = doc.select("#obsahmp3");

		for (Element div : divList) {
			if (!super.continueSearching()) {
				break;
			}

			Elements linkList = div.getElementsByTag("a");

			if (!linkList.isEmpty()) {
				MP3 mp3 = new MP3();
				mp3.setTitle(linkList.get(0).text());
				mp3.setUrl(linkList.get(0).attr("href"));
				getInfo(mp3);
			}
		}
	}

}
