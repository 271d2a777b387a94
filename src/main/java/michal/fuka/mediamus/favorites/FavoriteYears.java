/*
 * Enumerates the year ranges that can be picked as favorites lists. Each constant pairs a raw
 * resource id with a display label. The labels that use DateUtils.getYear() are built once, when
 * the enum is first loaded.
 */
package michal.fuka.mediamus.favorites;

import michal.fuka.mediamus.R;
import michal.fuka.mediamus.support.DateUtils;

public enum FavoriteYears {
	YEAR_1960s(R.raw.top_years_1960, "1958-1959"),
	YEAR_1970s(R.raw.top_years_1970, "1960-1969"),
	YEAR_1980s(R.raw.top_years_1980, "1970-1979"),
	YEAR_1990s(R.raw.top_years_1990, "1980-1989"),
	YEAR_2000s(R.raw.top_years_2000, "1990-1999"),
	YEAR_2010s(R.raw.top_years_2010, "2000-2009"),
	YEAR_2020s(R.raw.top_years_2020, "2010-"+DateUtils.getYear()),
	/**
	 * YEAR_CURRENT holds -1 instead of a resource id, so nothing reads a raw file for it;
	 * FavoritesSongs downloads its list instead.
	 */
	YEAR_CURRENT(-1, ""+DateUtils.getYear());

	private int res;
	private String description;
	
	private FavoriteYears(int res, String description) {
		this.res = res;
		this.description=description;
	}
	
	public int getRes() {
		return res;
	}
	
	public String getDescription() {
		return description;
	}
}
