/*
 * Runs a search inside the shared WebView and scrapes the rendered results. find loads a blank
 * page, and that page's finish callback starts loadUrl, which enables JavaScript, installs a
 * prompt hook and loads the search page. When that page finishes, processHTMLCode pulls the DOM's
 * HTML back into Java. onSourceHtml either hands the HTML to processPlaylist, which reports one
 * MP3 per playlist entry, or retries later while continueSearching() holds.
 */
package michal.fuka.mediamus.mp3s.myfreemp3;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.mp3s.MP3Searcher;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MyFreeMP3Searcher extends MP3Searcher {

	public MyFreeMP3Searcher(WebView webView) {
		super(webView);
		super.mRunOnMainThread = true;
	}

	@Override
	public void find(String title) {
		// The title is URL-encoded, so "foo bar" becomes "foo+bar".
		String encodedTitle = URLEncoder.encode(title);
		final String searchUrl = "http://www.myfreemp3.cc/mp3/" + encodedTitle + "?_pjax=false";

		webView.getSettings().setJavaScriptEnabled(false);
		// The client is set right after this call, but the blank page finishes asynchronously, so
		// its callback still fires and starts the real search.
		webView.loadUrl("about:blank");

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				loadUrl(searchUrl);
			}
		});
	}

	private void loadUrl(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// The pre-KitKat script calls prompt with "JSInterface" as its default value, so
				// this marker separates the HTML hand-off from ordinary prompts; confirming
				// dismisses the dialog.
				if ("JSInterface".equals(defaultValue)) {
					result.confirm();
					onSourceHtml(message);
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		webView.loadUrl(url);

		// Replacing the client sends later page finishes to processHTMLCode instead of restarting
		// the search.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				processHTMLCode();
			}
		});
	}

	private void processHTMLCode() {
		String javascript;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// The assignment is the script's last expression, so evaluateJavascript passes its
			// value, the page HTML as a JSON string literal, to the callback.
			javascript = "javascript: htext = '<html>'+document.getElementsByTagName('html')[0].innerHTML + '</html>';"
					+ "window.variable =htext ;";
			webView.evaluateJavascript(javascript, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							s = evalKitkatValue(s);
							onSourceHtml(s);
						}
			});
		} else {
			javascript = "javascript: ahref = document.getElementsByTagName('html')[0].innerHTML;prompt(ahref, 'JSInterface');";
			webView.loadUrl(javascript);
		}
	}
	
	/**
	 * onReady forwards its argument to onSourceHtml; onError does nothing.
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void onReady(String url) {
			onSourceHtml(url);
		}

		@JavascriptInterface
		public void onError() {

		}
	}

	/**
	 * Unwraps a JSON string from evaluateJavascript, removing its quotes and escapes. JSON null,
	 * any other token type or a read error gives null, which onSourceHtml treats as a page that is
	 * not ready.
	 */
	@SuppressLint("NewApi")
	private String evalKitkatValue(String value) {
		JsonReader reader = new JsonReader(new StringReader(value));
		reader.setLenient(true);

		try {
			if(reader.peek() == JsonToken.NULL)
				return null;

			if(reader.peek() == JsonToken.STRING)
				return reader.nextString();

		} catch (IOException e) {
		} finally{
			try {
				reader.close();
			} catch (IOException e) {
				// eat the exception
			}
		}

		return null;
	}

	public void onSourceHtml(String html) {
		// Without "playlist" the results are not rendered yet. While searching continues it retries
		// every 2 seconds, and the wait runs off the main thread while extraction is posted back to it.
		if (html != null && html.contains("playlist")) {
			processPlaylist(html);
		} else if (continueSearching()) {
			// page not ready yet, retry later
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}

					// A WebView must be used on the thread that created it, so the retry is posted
					// back rather than run from the sleeping thread.
					webView.post(new Runnable() {
						@Override
						public void run() {
							processHTMLCode();
						}});
				}
			});
			thread.start();
		}
	}

	public void processPlaylist(String html) {
		Document doc = Jsoup.parse(html);
		// [class=playlist] matches the whole class attribute exactly, so a list that also carries
		// other classes is not selected.
		Elements li_list = doc.select("ul[class=playlist] > li");

		if (li_list.size() > 0) {
			for (Element li : li_list) {
				Elements a_list = li.select("a[class=info]");
				if (a_list.size() > 0) {
					Element a = a_list.get(0);
					String text = a.text();
					String str_id = a.attr("data-aid");

					// Ids starting with "-" are skipped, and entries whose text is 100 characters
					// or longer are dropped; no size check is made here.
					if (str_id.startsWith("-"))
						continue;

					String dvvurl = "http://94.102.56.238/dvv.php?q=" + str_id + "/";

					MP3 mp3 = new MP3();

					if (text.length() < 100) {
						mp3.setTitle(text);
						mp3.setUrl(dvvurl);
						onMatch(mp3);
					}
				}
			}
		}
	}
}
