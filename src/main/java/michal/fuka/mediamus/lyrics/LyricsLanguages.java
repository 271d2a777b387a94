package michal.fuka.mediamus.lyrics;

public class LyricsLanguages {
	private final String BASE_URL = "http://203.0.113.10/MP3Downloader/images/%s/%s.dat";
	private final String[] LANGUAGES = {"ar", "bg", "ca", "zh", "hr", "cs", "da", "nl", "tl", "fi", "fr", "de", "el", "iw", "hi", "id", "it", "ja", "ko", "lv", "lt", "no", "pl", "pt", "ro", "ru", "sr", "sk", "sl", "es", "sv", "uk", "vi"};

	public LyricsLanguages() {
	}
	
	/**
	 * Builds a data-file URL from interpret64 and song64. English uses the bare song part, while
	 * other codes add "_" plus the code; for example, song64 "abc" with "de" gives "abc_de.dat".
	 * lang must not be null.
	 */
	public String getUrl(String interpret64, String song64, String lang) {
		if (lang.equals("en")) {
			return String.format(BASE_URL, interpret64, song64);
		} else {
			return String.format(BASE_URL, interpret64, song64+"_"+lang);
		}
	}
}
