/*
 * Lowercases the text and swaps each space for a hyphen, so "Foo Bar" becomes "foo-bar"; other
 * characters stay unchanged.
 */
package michal.fuka.mediamus.mp3s.val;

public class ValUrlEncode {
    public static String encode(String url){
        return url.replace(' ', '-').toLowerCase();
    }
}
