/*
 * Reads YouTube Data API JSON replies, swallowing parse errors so callers get an empty list or
 * empty title instead of an exception.
 */
package michal.fuka.mediamus.youtube;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeSearchParser {
	/**
	 * Errors at document level give an empty list, never null; an item lacking snippet.title or
	 * id.videoId is skipped while the others are kept in reply order.
	 */
	public List<YoutubeSearchResult> parseResult(String data) {
		List<YoutubeSearchResult> results = new ArrayList<>(15);
		try {
			JSONObject json = new JSONObject(data);
			
			JSONArray jsonArray = json.getJSONArray("items");
			
			for(int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject videoItem = (JSONObject) jsonArray.get(i);
					JSONObject snippet = videoItem.getJSONObject("snippet");
					
					String title = snippet.getString("title");
					String id = videoItem.getJSONObject("id").getString("videoId");
					YoutubeSearchResult youtubeSearchResult = new YoutubeSearchResult();
					
					youtubeSearchResult.setId(id);
					youtubeSearchResult.setTitle(title);
					
					results.add(youtubeSearchResult);
				} catch (Exception ex) {
				} 
			}
		} catch (Exception ex) {
		}
		
		return results;
	}
	
	/**
	 * Only the first item's snippet title is used; unparsable data or an empty items array leaves
	 * the empty default.
	 */
	public String parseVideoTitle(String data) {
		String title = "";
		
		try {
			JSONObject json = new JSONObject(data);
			
			JSONArray jsonArray = json.getJSONArray("items");
			JSONObject videoItem = (JSONObject) jsonArray.get(0);

			JSONObject snippet = videoItem.getJSONObject("snippet");
			
			title = snippet.getString("title");
		} catch (Exception ex) {
		}
		
		
		return title;
	}
}
