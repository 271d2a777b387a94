/*
 * Shows a screen where the user searches lyrics through HTTPLyrics and picks an Interpret from the
 * results list. onCreate binds the views, starts the loader animation, attaches the list click
 * handler and runs a first search. doSearch shows the loader, and the HTTPLyrics listener
 * callbacks fill the list through showResult and hide the loader again, both through
 * runOnUiThread. Tapping an Interpret opens a dialog that either returns a query to the calling
 * activity with RESULT_OK or opens LyricsActivity for its first song.
 */
package michal.fuka.youdownloader.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import michal.fuka.downloader.R;
import michal.fuka.mediamus.lyrics.HTTPLyrics;
import michal.fuka.mediamus.whisperer.Interpret;
import michal.fuka.youdownloader.view.ads.InterstitialAds;
import michal.fuka.youdownloader.view.animator.GifDecoderView;
import michal.fuka.youdownloader.view.dialogs.DialogFavoritesItem;
import michal.fuka.youdownloader.view.listview.lv_topsongs.ListViewTopSongAdapter;

public class LyricsSearchActivity extends Activity {

	@InjectView(R.id.lvLyrics)
	ListView lvLyrics;
	@InjectView(R.id.ediSearch)
	EditText ediSearch;
	@InjectView(R.id.gifLoader)
	GifDecoderView gifLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFullScreen calls requestWindowFeature, which has to happen before setContentView.
		requestFullScreen();
		setContentView(R.layout.activity_lyrics_search);
		// The InjectView fields stay null until this call, so gifLoader and lvLyrics can be used
		// only after it.
		ButterKnife.inject(this);

		gifLoader.start(getApplicationContext(), "loader_whisperer.gif");

		setListViewListener();
		// Searches for "a" so the list is filled when the screen opens, and the empty second
		// argument is the text handed to the adapter.
		doSearch("a", "");

		InterstitialAds interstitialAds = new InterstitialAds(this);
		interstitialAds.show();
	}

	private void setListViewListener() {
		lvLyrics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is the one built in showResult, whose items are all Interpret
				// objects, so the instanceof check passes for every item it creates.
				ListViewTopSongAdapter adapter = ((ListViewTopSongAdapter) lvLyrics
						.getAdapter());
				final Object object = adapter.getItem(position);
				if (object instanceof Interpret) {
					final Interpret interpret = (Interpret) object;
					DialogFavoritesItem dialog = new DialogFavoritesItem(
							LyricsSearchActivity.this);
					dialog.setListener(new DialogFavoritesItem.DialogFavoritesItemListener() {

						@Override
						public void onSearch() {
							Intent returnIntent = new Intent();

							// The query is the name alone when there are no songs, otherwise the
							// name, a space and the first song, so name "X" with songs ["Y", "Z"]
							// gives "X Y".
							String query = interpret.name
									+ (interpret.songs.isEmpty() ? ""
											: " " + interpret.songs.get(0));
							returnIntent.putExtra("query", query);
							// The query reaches whichever activity started this one for a result,
							// and finish closes this screen.
							setResult(Activity.RESULT_OK, returnIntent);
							finish();
						}

						@Override
						public void onLyrics() {
							// lyrics need a song of the interpret
							if (interpret.songs.isEmpty())
								return;
							Intent intent = new Intent(
									LyricsSearchActivity.this,
									LyricsActivity.class);
							intent.putExtra("SONG_NAME",
									interpret.songs.get(0));
							intent.putExtra(
									"INTERPRET_NAME",
									interpret.name);
							startActivity(intent);
						}

						@Override
						public void onBack() {
						}
					});
					dialog.show();
				}
			}
		});
	}

	/**
	 * The Interpret list is copied into a List<Object> for the adapter, and a new adapter replaces
	 * the previous results on each call.
	 */
	private void showResult(final List<Interpret> lyrics, final String search) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				List<Object> objects = new ArrayList<Object>();
				for (Interpret i : lyrics)
					objects.add(i);
				ListViewTopSongAdapter adapter = new ListViewTopSongAdapter(
						objects, getApplicationContext(), search);
				lvLyrics.setAdapter(adapter);
			}
		});
	}

	private void requestFullScreen() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@OnClick(R.id.btnLeave)
	void onbtnLeaveClick(View btn) {
		finish();
	}

	@OnClick(R.id.btnSearchMP3)
	void onbtnSearchMP3Click(View btn) {
		// The field text serves both as the request and as the adapter's search text, and an empty
		// field does nothing because doSearch skips empty input.
		String search = ediSearch.getText().toString();
		doSearch(search, search);
	}

	private void doSearch(String search, final String theQuery) {
		// An empty search is ignored, so no loader is shown and no request is made.
		if (search.length() != 0) {
			showSearching(true);
			HTTPLyrics lyricsDownloader = new HTTPLyrics();
			lyricsDownloader.setLyricsListener(new HTTPLyrics.LyricsListener() {

				@Override
				public void onLyrics(List<Interpret> lyrics) {
					showResult(lyrics, theQuery);
					showSearching(false);
				}

				@Override
				public void onError() {
					// On error the loader is hidden and the previous list is shown again
					// unchanged.
					showSearching(false);
				}
			});
			lyricsDownloader.downloadLyrics(search);
		}
	}

	/**
	 * Loader and list are shown exclusively: one is VISIBLE while the other is GONE.
	 */
	private void showSearching(final boolean searching) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (searching) {
					gifLoader.setVisibility(View.VISIBLE);
					lvLyrics.setVisibility(View.GONE);
				} else {
					gifLoader.setVisibility(View.GONE);
					lvLyrics.setVisibility(View.VISIBLE);
				}
			}
		});
	}

}
