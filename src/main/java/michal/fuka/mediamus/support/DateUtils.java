/*
 * Returns the current year from a Calendar in the default time zone and locale.
 */
package michal.fuka.mediamus.support;

import java.util.Calendar;

public class DateUtils {
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
