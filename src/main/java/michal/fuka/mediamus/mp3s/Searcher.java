/*
 * Runs several MP3Searcher sources for one query and sends all their results to one listener. The
 * constructor always adds a MyFreeMP3Searcher first, then the sources named in the definition
 * list. search starts each source either inline or on a delayed thread, and each finished source
 * decrements searchersCount; the decrement that reaches zero fires onSearchOver. The listener must
 * be set before search, because it is handed to every source there and called without a null
 * check.
 */
package michal.fuka.mediamus.mp3s;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import michal.fuka.mediamus.mp3s.mp3_li.MP3LiSearcher;
import michal.fuka.mediamus.mp3s.mp3snadruhou.MP3SNadruhouSearcher;
import michal.fuka.mediamus.mp3s.myfreemp3.MyFreeMP3Searcher;

public class Searcher {

	private List<MP3Searcher> searchers;
	private Handler mainHandler;
	private boolean mCanceled;
	private MP3SearcherListener mMP3SearcherListener;
	private AtomicInteger searchersCount;
	
	public Searcher(List<String> searchersDefinition, int searchCount, WebView webView, Context context) {
		this.searchers = Collections.synchronizedList(new ArrayList<MP3Searcher>());

		mainHandler = new Handler(context.getMainLooper());

		searchers.add(new MyFreeMP3Searcher(webView));
		for (String searcherName : searchersDefinition) {
			MP3Searcher searcher = getSearcher(searcherName, searchCount, webView);
			if (searcher!=null)
			searchers.add(searcher);
		}
	}

	/**
	 * Unknown names return null, and the constructor skips them.
	 */
	public MP3Searcher getSearcher(String name, int searchCount, WebView webView) {
		if (name.equals("mp3li"))
			return new MP3LiSearcher(webView);
		else if (name.equals("mp3snadruhou"))
			return new MP3SNadruhouSearcher(webView);
		else if (name.equals("myfreemp3"))
			return new MyFreeMP3Searcher(webView);
		return null;
	}

	public void search(String name) {
		// A fresh counter is made for each search and starts at the number of sources, since each
		// source decrements it once when done.
		searchersCount = new AtomicInteger(searchers.size());
		int i=0;
		for (final MP3Searcher searcher : searchers) {
			searcher.setMP3SearcherListener(mMP3SearcherListener);
			// Inline sources block search until find returns. Their exceptions are swallowed, so
			// the counter still drops.
			if (searcher.mRunOnMainThread) {
				try {
					searcher.find(name);
				} catch (Exception e) {}
				if (!mCanceled) {
					if (searchersCount.decrementAndGet()==0) {
						mMP3SearcherListener.onSearchOver();
					}
				}
			} else {
				// background searchers are started 800 ms apart
				final int sleep = i * 800;
				Runnable runnable = new Runnable() {
					public void run() {
						try {
							Thread.sleep(sleep);
						} catch (InterruptedException e) { }
						
						try {
							searcher.find(name);
						} catch (Exception e) {
							Log.e("TAG", "Exception : "+e.getMessage());
						}

						// After cancellation, finishing threads skip the decrement, leaving
						// stopSearching to count the sources down.
						if (!mCanceled) {
							if (searchersCount.decrementAndGet()==0) {
								mMP3SearcherListener.onSearchOver();
							}
						}
					}
				};

				new Thread(runnable).start();

				// i counts only background sources, so the first waits 0 ms and the third waits
				// 1600 ms.
				i++;
			}
		}
	}

	public void setMP3SearcherListener(MP3SearcherListener mp3SearcherListener) {
		mMP3SearcherListener = mp3SearcherListener;
	}

	/**
	 * mCanceled is set first so that running threads skip their own decrement. Each source stopped
	 * here then decrements once. search must have run before this, because searchersCount is
	 * created there.
	 */
	public void stopSearching() {
		mCanceled = true;
		for (MP3Searcher searcher : searchers) {
			searcher.stopSearching();
			if (searchersCount.decrementAndGet()==0) {
				mMP3SearcherListener.onSearchOver();
			}
		}
	}
}
