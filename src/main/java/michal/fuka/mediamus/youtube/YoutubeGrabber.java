package michal.fuka.mediamus.youtube;

import java.util.List;

import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.support.HTTP;

/**
 Grabs the stream links of a YouTube video through the video info endpoint.
 */
public class YoutubeGrabber {
	public static boolean isYoutubeUrl(String url) {
		return url == null ? false : url.contains("youtube");
	}
	
	public List<MP3> grab(String url) {
		String id = getVideoID(url);
		if (id == null) return null;
		
		HTTP http = new HTTP();
		String videoInfo = http.downloadSourceCode("http://www.youtube.com/get_video_info?&video_id="+id);
		YoutubeVideoInfoParser videoInfoParser = new YoutubeVideoInfoParser();
		return videoInfoParser.parse(videoInfo);
	}
	
	public static String getVideoID(String url) {
		if(url == null || url.length() < 3) return null;
		
		String id = null;
		int index = url.indexOf("v=");
		
		if(index == -1) return id; //invalid URL
		else {
			int end = url.indexOf('&', index); // further parameters follow the id
			id = url.substring(index + 2, end == -1 ? url.length() : end);
			return id;
		}
	}
}
