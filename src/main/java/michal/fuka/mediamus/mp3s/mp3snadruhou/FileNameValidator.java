package michal.fuka.mediamus.mp3s.mp3snadruhou;

public class FileNameValidator {

	/**
	 * Drops the characters that a file name can't hold and folds runs of white space: "AC/DC:  Back"
	 * gives "ACDC Back".
	 */
	public static String validateMP3sName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "").replaceAll("[\\s\\p{Cntrl}]+", " ").trim();
	}
}
