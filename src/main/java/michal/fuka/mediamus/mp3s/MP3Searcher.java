/*
 * Base class for MP3 sources driven by Searcher. Subclasses override find, report each hit through
 * onMatch, and poll continueSearching so they can end early. stopSearching clears an
 * AtomicBoolean, so another thread may set it.
 */
package michal.fuka.mediamus.mp3s;

import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MP3Searcher {

	protected MP3SearcherListener mMP3SearcherListener;
	/**
	 * Searcher checks this flag to run find directly on its calling thread instead of on a new
	 * thread.
	 */
	protected boolean mRunOnMainThread = false;

	protected WebView webView;
	protected AtomicBoolean mKeepAlive;

	protected MP3Searcher(WebView webView) {
		this.webView = webView;
		mKeepAlive = new AtomicBoolean(true); 
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void find(String title) {}
	
	protected void onMatch(MP3 mp3) {
		if (mMP3SearcherListener!=null)
			mMP3SearcherListener.onMatch(mp3);
	}
	
	public void setMP3SearcherListener(
			MP3SearcherListener mp3SearcherListener) {
		mMP3SearcherListener = mp3SearcherListener;
	}
	
	public void stopSearching() {
		mKeepAlive.set(false);
	}
	
	protected boolean continueSearching() {
		return mKeepAlive.get();
	}
}
