package michal.fuka.mediamus.mp3s;

import java.io.Serializable;

/**
 * One found track. Serializable, because SearchActivity stores its result list in internal
 * storage.
 */
public class MP3 implements Serializable {

	private String title;
	private String url;
	private String type;
	private String duration;
	private long size;

	public boolean isPlaying;
	public boolean isGrabbing;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A plain type such as "mp3" or a MIME type such as "video/mp4".
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * ".mp3" without a type, ".mp4" for "video/mp4" and ".mp3" for "mp3".
	 */
	public String getExtension() {
		if (type == null || type.length() == 0) {
			return ".mp3";
		}
		return "." + type.substring(type.lastIndexOf('/') + 1);
	}
}
