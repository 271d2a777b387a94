/*
 * Turns a URL-encoded video info reply into one MP3 per stream entry. The reply is parsed into
 * key-value pairs, its stream map is decoded and split on commas, and each entry is parsed again
 * for url, sig and type. An entry is kept only if its url can be opened, and its Content-Length
 * becomes the size.
 */
package michal.fuka.mediamus.youtube;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.support.HTTP;
import michal.fuka.mediamus.support.PHPFunctions;

public class YoutubeVideoInfoParser {
	/**
	 * Overwritten by each parse call and shared by every MP3 that call builds.
	 */
	private String title;
	private final String UNKNOWN = "unknown";
	
	public YoutubeVideoInfoParser() {

	}

	private final String TITLE = "title";
	private final String URL_ENCODED_FMT_STREAM_MAP = "url_encoded_fmt_stream_map";

	public List<MP3> parse (String videoInfo) {
		
		Map<String, String> videoVars = PHPFunctions.parse_str(videoInfo);

		

		// An errorcode gives null, unlike the empty list returned when the stream map key is
		// absent.
		if (videoVars.containsKey("errorcode")) {
			return null;
		}

		if (videoVars.containsKey(TITLE)) {
			title = URLDecoder.decode(videoVars.get(TITLE));
		} else {
			title = UNKNOWN;
		}

		List<MP3> videos = new ArrayList<MP3>();
		if (videoVars.containsKey(URL_ENCODED_FMT_STREAM_MAP)) {

			String formatStreamMap = videoVars.get(URL_ENCODED_FMT_STREAM_MAP);
			formatStreamMap = URLDecoder.decode(formatStreamMap);

			String[] formatStreamMapArray = formatStreamMap.split(",");

			Map<String, String> videoData;

			for (String format: formatStreamMapArray) {
				videoData = PHPFunctions.parse_str(format);

				MP3 video = new MP3();

				String signature = "&signature=" + (videoData.containsKey("sig") ? videoData.get("sig") : "");

				video.setUrl(URLDecoder.decode(videoData.get("url")) + signature);
				video.setTitle(title);

				//ignore invalid links
				try {
					// Entries whose url cannot be opened are skipped; each kept stream costs this
					// request plus the header request below.
					URL url = new URL(video.getUrl());
					URLConnection conn = url.openConnection();
					InputStream i = conn.getInputStream();
					i.close();
				} catch (IOException ex) {
					continue;
				}

				System.out.println("url= " + video.getUrl());
				HTTP http = new HTTP();
				String size = http.getHeaderField(video.getUrl(), "content-Length");
				try {
					// A missing length counts as 0; a non-numeric one leaves the size unset.
					if (size == null) size = "0";
					video.setSize(Integer.parseInt(size));
				}catch (NumberFormatException ex) {

				}

				if (videoData.get("type") != null) {
					// Keeps only the MIME part, so video/mp4; codecs=... gives video/mp4.
					String[] typeArr = URLDecoder.decode(videoData.get("type")).split(";");
					if (typeArr.length > 0) video.setType(typeArr[0]);
				}

				videos.add(video);
			}
		}

		return videos;
	}
}
