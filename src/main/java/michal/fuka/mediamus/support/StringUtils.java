package michal.fuka.mediamus.support;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StringUtils {

	public static String lowerCase(String s) {
		return s.toLowerCase(Locale.getDefault());
	}

	/**
	 * Drops the accents: "áčé" gives "ace".
	 */
	public static String toEng(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * "Abc" gives "abc"; only the first letter changes.
	 */
	public static String firstLower(String s) {
		if (s.length() == 0) {
			return s;
		}
		return s.substring(0, 1).toLowerCase(Locale.getDefault()) + s.substring(1);
	}

	/**
	 * "abc" gives "Abc"; only the first letter changes.
	 */
	public static String firstUpper(String s) {
		if (s.length() == 0) {
			return s;
		}
		return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
	}

	public static String implode(String glue, String[] pieces) {
		return implode(glue, Arrays.asList(pieces));
	}

	/**
	 * Joins the pieces with glue between them: ", " and [a, b] give "a, b".
	 */
	public static String implode(String glue, List<String> pieces) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pieces.size(); i++) {
			if (i > 0) {
				sb.append(glue);
			}
			sb.append(pieces.get(i));
		}
		return sb.toString();
	}
}
