/*
 * Downloads a list of favorite artists on a background thread and splits the reply into Interpret
 * objects that carry a name and a numeric id. The list goes to the registered listener on that
 * worker thread, so any UI work must be posted to the main thread. Set the listener before calling
 * getFavoritesArtists, or the result is dropped.
 */
package michal.fuka.mediamus.favorites;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import michal.fuka.mediamus.support.HTTPGet;
import michal.fuka.mediamus.whisperer.Interpret;

public class FavoritesArtists {
	
	public static interface FavoritesArtistsListener {
		public void onFavorites(List<Interpret> favorites);
	}

	private FavoritesArtistsListener mFavoritesListener;
	private int mLastYear;
	
	public FavoritesArtists() {
		
	}
	
	/**
	 * Returns at once, and each call starts its own thread, so overlapping calls each deliver a
	 * separate callback.
	 */
	public void getFavoritesArtists() {
		new Thread(new Runnable() {
			public void run() {
				getArtists();
			}
		}).start();
	}

	private void getArtists() {
		String url = "http://203.0.113.10/MP3Downloader/GetFavoritesArtists.php";
		String response = HTTPGet.get(url);
		
		// A null reply is reported as a null list. A reply with no valid entries gives an empty
		// list instead.
		if (response==null) {
			if (mFavoritesListener!=null)
				mFavoritesListener.onFavorites(null);
			return;
		}
		
		// entries are separated by '@', name and id by '^'
		StringTokenizer tokenizer = new StringTokenizer(response, "@");
		List<Interpret> interprets = new ArrayList<Interpret>();
		
		// For example, "A^42@B^7" yields two artists with ids 42 and 7. An entry whose id is missing
		// or not a number is skipped.
		while (tokenizer.hasMoreElements()) {
			try {
				StringTokenizer interpretTokenizer = new StringTokenizer(tokenizer.nextToken(), "^");
				String interpretName = interpretTokenizer.nextToken();
				String interpretId = interpretTokenizer.nextToken();
				
				Interpret interpret = new Interpret();
				interpret.name=interpretName;
				interpret.id = Integer.parseInt(interpretId);
				
				interprets.add(interpret);
			} catch (NumberFormatException | NoSuchElementException e) {
			}
			
		}
		
		if (mFavoritesListener!=null)
			mFavoritesListener.onFavorites(interprets);
	}

	public void setFavoritesListener(FavoritesArtistsListener favoritesListener) {
		mFavoritesListener = favoritesListener;
	}
}
