package michal.fuka.mediamus.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HTTP {
	
	private String mEncoding;

	public HTTP() {
		// Default charset unless setEncoding changes it before a download.
		mEncoding = "windows-1250";
	}

	/**
	 * Downloads the source code from the given URL.
	 * @param host URL from which data will be downloaded.
	 * @return returns String.
	 */
	public String downloadSourceCode(String host) {
		try {
			URL url = new URL(host);
			URLConnection conn = url.openConnection();
            // Waits 8.5 s to connect and 8 s for each read.
            conn.setConnectTimeout(8500);
			conn.setReadTimeout(8000);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), mEncoding));

			String inputLine;
			StringBuilder sb = new StringBuilder();

			// readLine strips line breaks, so lines are joined with no separator.
			try {
				while ((inputLine = br.readLine()) != null) {
					sb.append(inputLine);
				}
			} finally {
				br.close();
			}
			return sb.toString();
        } catch (MalformedURLException e) {
        } catch (IOException e) {}

		// Malformed URLs and I/O failures, including timeouts, give null.
		return null;
	}
	
	/**
	 * Get the HTTP header's field from the URL.
	 * @param host URL from which the field will be obtained.
	 * @param field The name of the header's field.
	 * @return The header's field of the given url.
	 */
	public String getHeaderField(String host, String field) {
		try {
			URL url = new URL(host);
			URLConnection conn = url.openConnection();
			// Null when the header is absent or the connection fails.
			return conn.getHeaderField(field);
        } catch (MalformedURLException e) {
		} catch (IOException e) {}

		return null;
	}

	public void setEncoding(String encoding) {
		mEncoding = encoding;
	}

}
