/*
 * Searches lyrics for a free-text query on a background thread. The '@'-separated reply is turned
 * into Interpret objects that each carry a name and one song. These go to onLyrics, or onError
 * runs when the request gives null. Both callbacks run on the worker thread.
 */
package michal.fuka.mediamus.lyrics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import michal.fuka.mediamus.support.HTTPGet;
import michal.fuka.mediamus.whisperer.Interpret;

public class HTTPLyrics {

	public static interface LyricsListener {
		public void onLyrics(List<Interpret> lyrics);
		public void onError();
	}
	
	private LyricsListener mLyricsListener;
	
	public void downloadLyrics(final String search) {
		new Thread(new Runnable() {
			public void run() {
				downloadLyricsSync(search);
			}}).start();
	}

	private void downloadLyricsSync(String search) {
		// The one-argument URLEncoder.encode uses the platform default charset to escape the
		// query.
		String url = "http://203.0.113.10/MP3Downloader/GetLyrics.php?q="+URLEncoder.encode(search);
		
		String matched = HTTPGet.get(url);
		if (matched!=null) {
			List<Interpret> lyrics = new ArrayList<Interpret>();
			
			StringTokenizer tokenizer = new StringTokenizer(matched, "@");
			while (tokenizer.hasMoreElements()) {
				String token = tokenizer.nextToken();
				// Tokens without a ';'-separated second field are dropped, so "A;x@junk" yields a
				// single result.
				Interpret i = getInterpret(token);
				if (i!=null)
					lyrics.add(i);
			}
			
			if (mLyricsListener!=null)
				mLyricsListener.onLyrics(lyrics);
		} else {
			if (mLyricsListener!=null)
				mLyricsListener.onError();
		}
	}

	public void setLyricsListener(LyricsListener lyricsListener) {
		mLyricsListener = lyricsListener;
	}
	
	/**
	 * Returns null instead of throwing when the name or song is missing, and the caller filters
	 * these out.
	 */
	private Interpret getInterpret(String token) {
		Interpret i = new Interpret();
		try {
			StringTokenizer tokenizer = new StringTokenizer(token, ";");
			String name = tokenizer.nextToken();
			String song = tokenizer.nextToken();
			i.songs.add(song);
			i.name = name;
		} catch (Exception e) {
			i = null;
		}
		return i;
	}
}
