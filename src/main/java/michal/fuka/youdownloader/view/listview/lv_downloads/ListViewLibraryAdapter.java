/*
 * Binds downloaded MP3s to library rows that show the name, the file size and a play/pause
 * control, and reports row actions through SearchAdapterListener. Playback goes through one
 * MediaPlayerManager, created lazily on the first play tap. Its callbacks and the tap handler both
 * set the items' isPlaying flags, which getView reads to choose the play or pause icon and label.
 * Each change ends in onDataSetChange so the owner can refresh the list. Files are located by
 * appending the MP3 title to Downloader.MEDIA_STORAGE.
 */
package michal.fuka.youdownloader.view.listview.lv_downloads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import michal.fuka.downloader.Downloader;
import michal.fuka.downloader.R;
import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.support.StringUtils;
import michal.fuka.youdownloader.model.utils.SizeUtils;
import michal.fuka.youdownloader.view.mediaplayer.MediaPlayerManager;

public class ListViewLibraryAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<MP3> items;
	private RelativeLayout rlMediaPlayer;
	private Context context;
	private Resources mResources;
	private String mSearch = "";
	/**
	 * Row of the latest play tap; the player's onPlay callback uses it to mark that item playing,
	 * guarded against the list having shrunk.
	 */
	private int mLastPlayIndex;

	/**
	 * Index 0 holds the play icon and index 1 the pause icon.
	 */
	private final Drawable[] CONTROLS = new Drawable[2];
	private MediaPlayerManager mPlayerManager;
	private SearchAdapterListener mListener;

	public interface SearchAdapterListener {
		public void onPlay(String path);

		public void onOpen(String path);

		public void onStop();

		public void onDownload(MP3 item);

		public void onDataSetChange();
	}

	public void setListener(SearchAdapterListener listener) {
		this.mListener = listener;
	}

	public ListViewLibraryAdapter(List<MP3> items, Context context,
			RelativeLayout rlMediaPlayer) {
		CONTROLS[0] = context.getResources().getDrawable(R.drawable.control_play);
		CONTROLS[1] = context.getResources().getDrawable(R.drawable.control_pause);
		mResources = context.getResources();
		this.items = items;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.rlMediaPlayer = rlMediaPlayer;
		this.context = context;
	}

	/**
	 * Hides the player and returns true if one exists and is playing; otherwise returns false. If
	 * isPlaying throws, the player is hidden anyway.
	 */
	public boolean stopPlay() {
		try {
			if (mPlayerManager == null || !mPlayerManager.isPlaying()) {
				return false;
			}
		} catch (Exception e) {
			mPlayerManager.hide();
			return true;
		}
		mPlayerManager.hide();
		return true;
	}

	public void setSearch(String search) {
		this.mSearch = search;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final MP3 item = items.get(position);
		return getLibraryView(position, v, item);
	}

	private View getLibraryView(final int position, View v, final MP3 item) {
		final ListViewLibraryAdapterHolder holder;
		// A recycled view is reused only if its tag is a library holder; otherwise a new row is
		// inflated.
		if (v != null) {
			Object o = v.getTag();
			if (o instanceof ListViewLibraryAdapterHolder) {
				holder = (ListViewLibraryAdapterHolder) o;
			} else {
				holder = new ListViewLibraryAdapterHolder();
				v = mLayoutInflater.inflate(R.layout.listview_library, null);
			}
		} else {
			holder = new ListViewLibraryAdapterHolder();
			v = mLayoutInflater.inflate(R.layout.listview_library, null);
		}
		// Child views are looked up on every bind, even for a reused holder.
		holder.tvName = (TextView) v.findViewById(R.id.tvName);
		holder.imgOpen = (ImageView) v.findViewById(R.id.imgOpen);

		holder.imgPlay = (ImageView) v.findViewById(R.id.imgPlay);
		holder.tvSize = (TextView) v.findViewById(R.id.tvSize);
		holder.tvPlay = (TextView) v.findViewById(R.id.tvPlay);

		if (item.isPlaying) {
			holder.imgPlay.setImageDrawable(CONTROLS[1]);
			holder.tvPlay.setText(mResources.getString(R.string.lblPause));
		} else {
			holder.tvPlay.setText(mResources.getString(R.string.lblPlayTitle));
			holder.imgPlay.setImageDrawable(CONTROLS[0]);
		}

		// The listener is reattached on each bind so it captures this row's item and position.
		holder.imgPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (item.isPlaying) {
					item.isPlaying = false;
					mPlayerManager.stop();
					if (mListener != null) {
						mListener.onStop();
					}
				} else {
					mLastPlayIndex = position;
					// The player and its listener are created once and shared by every row.
					if (mPlayerManager == null) {
						mPlayerManager = new MediaPlayerManager(context,
								rlMediaPlayer);
						mPlayerManager
								.setMediaPlayerManagerListener(new MediaPlayerManager.MediaPlayerManagerListener() {

									@Override
									public void onPlay() {
										if (mLastPlayIndex > -1
												&& mLastPlayIndex < ListViewLibraryAdapter.this.items
														.size()) {
											ListViewLibraryAdapter.this.items
													.get(mLastPlayIndex).isPlaying = true;
										}
										if (mListener != null) {
											mListener.onDataSetChange();
										}
									}

									@Override
									public void onPause() {
										// Pause clears the flag on all items, not just the last
										// played one.
										for (MP3 i : ListViewLibraryAdapter.this.items) {
											i.isPlaying = false;
										}
										if (mListener != null) {
											mListener.onDataSetChange();
										}
									}
								});
					}
					File f = new File(Downloader.MEDIA_STORAGE
							+ item.getTitle());

					if (mListener != null) {
						mListener.onPlay(item.getTitle());
					}
					mPlayerManager.play(f);

					// After this tap only the tapped item is flagged playing, so only its row
					// shows pause.
					for (Object i : items) {
						if (i instanceof MP3) {
							((MP3) i).isPlaying = false;
						}
					}
					item.isPlaying = true;
				}
				// Every tap, whether play or stop, ends with a refresh request.
				if (mListener != null) {
					mListener.onDataSetChange();
				}

			}
		});

		holder.imgOpen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onOpen(Downloader.MEDIA_STORAGE
							+ item.getTitle());
				}
			}
		});

		File f = new File(Downloader.MEDIA_STORAGE + item.getTitle());
		// The file length is cast to int before formatting; a missing file gives length 0.
		int size = (int) f.length();
		holder.tvSize.setText(SizeUtils.formatMBSize(size));
		holder.tvName.setText(Html.fromHtml(highlightSubstring(mSearch,
				item.getTitle(), "#cb1a1a")));
		v.setTag(holder);
		return v;
	}

	/**
	 * Wraps each occurrence of the search text, in the forms given by firstLower and firstUpper,
	 * in a font tag of the given color for Html.fromHtml. An empty search returns the title
	 * unchanged, skipping the toEng conversion.
	 */
	private String highlightSubstring(String substring, String whereTo,
			String color) {
		if (substring.length() != 0) {
			whereTo = StringUtils.toEng(whereTo);

			// the search text is matched literally, not as a regex
			whereTo = whereTo
					.replaceAll("(?s)" + Pattern.quote(StringUtils.firstLower(substring)),
							Matcher.quoteReplacement("<font color='" + color + "'>"
									+ StringUtils.firstLower(substring)
									+ "</font>"));
			whereTo = whereTo
					.replaceAll("(?s)" + Pattern.quote(StringUtils.firstUpper(substring)),
							Matcher.quoteReplacement("<font color='" + color + "'>"
									+ StringUtils.firstUpper(substring)
									+ "</b></font>"));

		}
		return whereTo;
	}
}
