package michal.fuka.mediamus.youtube;

public class YoutubeSearchResult {
	private String id;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
