/*
 * Callbacks for one search: one per found MP3, and one when searching ends.
 */
package michal.fuka.mediamus.mp3s;

public interface MP3SearcherListener {
	public void onMatch(MP3 mp3);
	public void onSearchOver();
}
