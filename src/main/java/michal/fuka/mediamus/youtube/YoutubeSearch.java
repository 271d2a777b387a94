/*
 * Queries the YouTube Data API v3 and turns its JSON replies into YoutubeSearchResult lists or a
 * video title through YoutubeSearchParser. Each method builds its own HTTP client, so calls share
 * nothing but the static KEY sent with every request.
 */
package michal.fuka.mediamus.youtube;

import java.net.URLEncoder;
import java.util.List;

import michal.fuka.mediamus.support.HTTP;
import michal.fuka.mediamus.support.StringUtils;

public class YoutubeSearch {
	public static String KEY = "YOUR_YOUTUBE_API_KEY";

	public List<YoutubeSearchResult> search(String title, int resultCount) {
		// The title passes through StringUtils.toEng before URL encoding; only embeddable videos
		// are requested, most viewed first, at most resultCount of them.
		String query = "https://www.googleapis.com/youtube/v3/search?q="+URLEncoder.encode(StringUtils.toEng(title))+"&part=snippet&key="+KEY+"&maxResults="+resultCount+"&type=video&videoEmbeddable=true&order=viewCount";
		HTTP http = new HTTP();
		// UTF-8 is set only on this path; the other two requests use the default encoding of HTTP.
		http.setEncoding("UTF-8");
		String source = http.downloadSourceCode(query);
		YoutubeSearchParser youtubeSearchParser = new YoutubeSearchParser();
		List<YoutubeSearchResult> youtubeSearchResults = youtubeSearchParser.parseResult(source);
		return youtubeSearchResults;
	}
	
	private List<YoutubeSearchResult> searchRelevantToId(String id, int resultCount) {
		// Searches by the title of id; when the lookup fails its empty title is sent as the query.
		String title = searchTitle(id);
		String query = "https://www.googleapis.com/youtube/v3/search?q="+URLEncoder.encode(title)+"&part=snippet&key="+KEY+"&maxResults="+resultCount+"&type=video&videoEmbeddable=true&order=viewCount";
		
		HTTP http = new HTTP();
		String source = http.downloadSourceCode(query);
		YoutubeSearchParser youtubeSearchParser = new YoutubeSearchParser();
		List<YoutubeSearchResult> youtubeSearchResults = youtubeSearchParser.parseResult(source);
		return youtubeSearchResults;
	}
	
	public String searchTitle(String id) {
		String query = "https://www.googleapis.com/youtube/v3/videos?id="+id+"&key="+KEY+"&part=snippet";

		HTTP http = new HTTP();
		String source = http.downloadSourceCode(query);
		YoutubeSearchParser youtubeSearchParser = new YoutubeSearchParser();
		String title = youtubeSearchParser.parseVideoTitle(source);
		
		return title;
	}
}
