/*
 * Loads a song chart for a FavoriteYears value on a background thread. Past decades are read from
 * bundled raw resources and the current year is downloaded from a web service. Both paths build
 * one Interpret with one song per entry and report to the listener on the worker thread, passing
 * null on failure. mLastYear carries state from one parsed line to the next, so lines must be
 * parsed in file order.
 */
package michal.fuka.mediamus.favorites;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import michal.fuka.mediamus.support.HTTPGet;
import michal.fuka.mediamus.support.RawReader;
import michal.fuka.mediamus.whisperer.Interpret;

public class FavoritesSongs {

	public static interface FavoritesListener {
		public void onFavorites(List<Interpret> favorites);
	}
	
	private FavoritesListener mFavoritesListener;
	private int mLastYear;
	
	/**
	 * year must not be null, because equals is called on it inside the worker thread.
	 */
	public void getFavorites(final FavoriteYears year, final Context context) {
		new Thread(new Runnable() {
			public void run() {
				if (year.equals(FavoriteYears.YEAR_CURRENT)) {
					getCurrentTop();
				} else {
					getYearTop(year, context);
				}
			}
		}).start();
	}

	/**
	 * Any exception, such as a line with fewer than three fields, drops the whole list and reports
	 * null rather than a partial result.
	 */
	private void getYearTop(FavoriteYears year, Context context) {
		try {
			List<String> rawData = RawReader.getList(year.getRes(), context);
			
			List<Interpret> interprets = new ArrayList<Interpret>(rawData.size());
			
			for (String rawLine : rawData) {
				Interpret interpret = parseInterpret(rawLine);
				interprets.add(interpret);
			}
			
			if (mFavoritesListener!=null)
				mFavoritesListener.onFavorites(interprets);
		} catch (Exception e) {
			if (mFavoritesListener!=null)
				mFavoritesListener.onFavorites(null);
		}
	}

	// line format: year^interpret^song; a non-numeric year reuses the previous one
	private Interpret parseInterpret(String rawLine) {
		// Here id holds the year, not an artist id.
		StringTokenizer tokenizer = new StringTokenizer(rawLine, "^");
		String year = tokenizer.nextToken();
		String interpret = tokenizer.nextToken();
		String song = tokenizer.nextToken();
		
		Interpret i = new Interpret();
		i.name = interpret;
		try {
			i.id=Integer.parseInt(year);
			mLastYear=i.id;
		} catch (NumberFormatException e) {
			// For example, "1975^A^x" followed by "-^B^y" gives both entries id 1975. mLastYear
			// outlives each call, so a leading non-numeric year takes the last year of an earlier
			// list, or 0 on first use.
			i.id=mLastYear;
		}
		i.songs.add(song);
		
		return i;
	}

	private void getCurrentTop() {
		String url = "http://203.0.113.10/MP3Downloader/GetFavorites.php";
		String response = HTTPGet.get(url);

		if (response==null) {
			if (mFavoritesListener!=null)
				mFavoritesListener.onFavorites(null);
			return;
		}
		
		// Entries are separated by '@' and the name and song by ';'. A malformed entry is skipped,
		// so "A;x@B" yields only A. These entries get no id.
		StringTokenizer tokenizer = new StringTokenizer(response, "@");
		
		List<Interpret> interprets = new ArrayList<Interpret>();
		
		while (tokenizer.hasMoreElements()) {
			String token = tokenizer.nextToken();

			StringTokenizer intTokenizer = new StringTokenizer(token, ";");
			
			try {
				String interpretName = intTokenizer.nextToken();
				String songName = intTokenizer.nextToken();
				
				Interpret interpret = new Interpret();
				interpret.songs.add(songName);
				interpret.name = interpretName;
				interprets.add(interpret);
			} catch (Exception e) {
				
			}
		}
	
		if (mFavoritesListener!=null)
			mFavoritesListener.onFavorites(interprets);
	}

	public void setFavoritesListener(FavoritesListener favoritesListener) {
		mFavoritesListener = favoritesListener;
	}
}
