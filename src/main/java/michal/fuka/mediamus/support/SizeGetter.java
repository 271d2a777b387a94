/*
 * Returns the Content-Length a URL reports, or 0 if the length is unknown (-1) or opening the
 * connection fails with an IOException.
 */
package michal.fuka.mediamus.support;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class SizeGetter {
	public static long getSize(String u) {
		try {
      URL url = new URL(u);
      URLConnection uc = url.openConnection();
      long size = uc.getContentLength();
      return Math.max(0, size);
    } catch (IOException e) {
    }

    return 0;
	}	
}
