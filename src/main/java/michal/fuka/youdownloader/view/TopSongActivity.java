/*
 * Shows lists of top interprets for a chosen period and hands a search query back to the activity
 * that started it. onCreate binds the views, starts the loading animation, requests the current
 * period, builds the period buttons and shows an interstitial ad. Every period click goes through
 * downloadFavorites, which animates the title after the first load, hides the list and asks
 * FavoritesSongs for results. Its callback drops stale answers by comparing against mYear, builds
 * rows with id headers for past periods, and swaps the adapter in on the UI thread. Tapping an
 * interpret opens a dialog whose search choice finishes with RESULT_OK and a query extra.
 */
package michal.fuka.youdownloader.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import michal.fuka.downloader.R;
import michal.fuka.mediamus.favorites.FavoriteYears;
import michal.fuka.mediamus.favorites.FavoritesSongs;
import michal.fuka.mediamus.whisperer.Interpret;
import michal.fuka.youdownloader.view.ads.InterstitialAds;
import michal.fuka.youdownloader.view.animator.GifDecoderView;
import michal.fuka.youdownloader.view.dialogs.DialogFavoritesItem;
import michal.fuka.youdownloader.view.dialogs.DialogFavoritesOldItem;
import michal.fuka.youdownloader.view.listview.lv_topsongs.ListViewTopSongAdapter;
import michal.fuka.youdownloader.view.listview.lv_topsongs.ListViewTopSongHeader;
import michal.fuka.youdownloader.view.topyears.TopYearsViewHelper;

public class TopSongActivity extends Activity
{

	@InjectView(R.id.lvFavorites)
	ListView lvFavorites;

	@InjectView(R.id.gifLoader)
	GifDecoderView gifLoader;

	@InjectView(R.id.tvNoFavorites)
	TextView tvNoFavorites;

	@InjectView(R.id.tvYear1)
	TextView tvYear1;

	@InjectView(R.id.tvYear2)
	TextView tvYear2;

	/**
	 * Created once in setTopYearsButtons and kept so that its listener keeps routing clicks.
	 */
	private TopYearsViewHelper mTopYearsViewHelper;

	/**
	 * True only until the first downloadFavorites call, so that call skips the title animation.
	 */
	private boolean			mFirstRun = true;

	/**
	 * Period whose results are wanted: callbacks for any other period are ignored, and
	 * changeYearTitle reads it as the outgoing period before it is overwritten.
	 */
	private FavoriteYears	mYear;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestFullScreen();
		setContentView(R.layout.activity_top_song);
		// Must follow setContentView so the injected views exist, because the lines below use them
		// at once.
		ButterKnife.inject(this);
		gifLoader.setVisibility(View.VISIBLE);
		gifLoader.start(getApplicationContext(), "loader_whisperer.gif");
		mYear = FavoriteYears.YEAR_CURRENT;
    	// Runs while mFirstRun is still true, so the title keeps its layout text and no animation
    	// plays.
    	downloadFavorites(mYear);
		setTopYearsButtons();
		InterstitialAds interstitialAds = new InterstitialAds(this);
		interstitialAds.show();
	}

	private void setTopYearsButtons()
	{
		// Eight buttons are each mapped to a period, and clicking one reloads the list through
		// downloadFavorites.
		mTopYearsViewHelper = new TopYearsViewHelper(getApplicationContext());
		mTopYearsViewHelper.addButton(findViewById(R.id.tvCur), FavoriteYears.YEAR_CURRENT);
		mTopYearsViewHelper.addButton(findViewById(R.id.tv22), FavoriteYears.YEAR_2020s);
		mTopYearsViewHelper.addButton(findViewById(R.id.tv21), FavoriteYears.YEAR_2010s);
		mTopYearsViewHelper.addButton(findViewById(R.id.tv20), FavoriteYears.YEAR_2000s);
		mTopYearsViewHelper.addButton(findViewById(R.id.tv60), FavoriteYears.YEAR_1960s);
		mTopYearsViewHelper.addButton(findViewById(R.id.tv70), FavoriteYears.YEAR_1970s);
		mTopYearsViewHelper.addButton(findViewById(R.id.tv80), FavoriteYears.YEAR_1980s);
		mTopYearsViewHelper.addButton(findViewById(R.id.tv90), FavoriteYears.YEAR_1990s);
		mTopYearsViewHelper.setTopYearsViewHelperListener(new TopYearsViewHelper.TopYearsViewHelperListener()
		{
			@Override
			public void onClick(FavoriteYears year)
			{
				downloadFavorites(year);
			}
		});
	}

	/**
	 * Click handling for past periods: header rows do nothing, since only Interpret items open a
	 * dialog, and that dialog offers search only.
	 */
	private void setListener()
	{
		lvFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ListViewTopSongAdapter adapter = (ListViewTopSongAdapter) lvFavorites.getAdapter();
				final Object object = adapter.getItem(position);
				if (object instanceof Interpret)
				{
					DialogFavoritesOldItem dialog = new DialogFavoritesOldItem(TopSongActivity.this);
					dialog.setListener(new DialogFavoritesOldItem.DialogFavoritesItemListener()
					{
						@Override
						public void onSearch()
						{
							Interpret interpret = (Interpret) object;
							// The query is the name plus the first song if there is one: name A
							// with songs [S1, S2] gives "A S1", and A with no songs gives "A".
							String query = interpret.name + (interpret.songs.isEmpty() ? "" : (" " + interpret.songs.get(0)));
							Intent returnIntent = new Intent();
							returnIntent.putExtra("query", query);
							// The caller gets the query under the key query, and this activity
							// closes.
							setResult(Activity.RESULT_OK, returnIntent);
							finish();
						}

						@Override
						public void onBack()
						{

						}
					});
					dialog.show();
				}
			}
		});
	}

	/**
	 * Order matters here: changeYearTitle must run before mYear is overwritten, because it shows
	 * the old mYear as the title that slides out.
	 */
	private void downloadFavorites(FavoriteYears year)
	{
		if (!mFirstRun)
		{
			changeYearTitle(year);
		}
		mFirstRun = false;
		mYear = year;
		// The list stays hidden and the loader visible until the callback sets the new adapter, or
		// until showNoFavorites hides both.
		lvFavorites.setVisibility(View.INVISIBLE);
		gifLoader.setVisibility(View.VISIBLE);
		FavoritesSongs favoritesSongs = new FavoritesSongs();
		favoritesSongs.setFavoritesListener(new FavoritesSongs.FavoritesListener()
		{
			@Override
			public void onFavorites(List<Interpret> favorites)
			{
				// An answer for a period the user has left since is dropped.
				if (!year.equals(mYear))
					return;
				// A null result shows the empty message, while an empty list still builds and
				// shows an empty adapter.
				if (favorites != null)
				{
					// This runnable is queued before the adapter runnable below, so the loader it
					// shows is hidden again by that runnable.
					hideNoFavorites();
					List<Object> objects = new ArrayList<Object>(favorites.size());
					int headerYear = 0;
					for (Interpret interpret : favorites)
					{
						// A header is inserted each time the id differs from the previous item's,
						// for past periods only. For example, ids 5, 5, 6 give header 5, two
						// items, then header 6 and one item. Because headerYear starts at 0, the
						// first item gets a header unless its id is 0. Items are expected to be
						// grouped by id.
						if (headerYear != interpret.id && !mYear.equals(FavoriteYears.YEAR_CURRENT))
						{
							headerYear = interpret.id;
							objects.add(new ListViewTopSongHeader(headerYear));
						}
						objects.add(interpret);
					}
					final ListViewTopSongAdapter adapter = new ListViewTopSongAdapter(objects,
							getApplicationContext(), "");
					// View changes go through runOnUiThread, which works whichever thread delivers
					// the callback.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							lvFavorites.setAdapter(adapter);
							gifLoader.stopRendering();
							gifLoader.setVisibility(View.GONE);
							lvFavorites.setVisibility(View.VISIBLE);
						}
					});

				}
				else
				{
					showNoFavorites();
				}
			}
		});
		// The listener is attached before the request, so even an immediate answer reaches it.
		favoritesSongs.getFavorites(year, getApplicationContext());
		// The click handler depends on the period: only the current period offers lyrics.
		if (year.equals(FavoriteYears.YEAR_CURRENT))
		{
			setLyricsListener();
		}
		else
		{
			setListener();
		}
	}

	/**
	 * Click handling for the current period: the dialog offers lyrics as well as the same search
	 * as setListener.
	 */
	private void setLyricsListener()
	{
		lvFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ListViewTopSongAdapter adapter = (ListViewTopSongAdapter) lvFavorites.getAdapter();
				Object object = adapter.getItem(position);
				if (object instanceof Interpret)
				{
					final Interpret interpret = (Interpret) object;
					DialogFavoritesItem dialog = new DialogFavoritesItem(TopSongActivity.this);
					dialog.setListener(new DialogFavoritesItem.DialogFavoritesItemListener()
					{
						@Override
						public void onSearch()
						{
							Intent returnIntent = new Intent();
							String query = interpret.name + (interpret.songs.isEmpty() ? "" : (" " + interpret.songs.get(0)));
							returnIntent.putExtra("query", query);
							setResult(Activity.RESULT_OK, returnIntent);
							finish();
						}

						@Override
						public void onLyrics()
						{
							// lyrics need a song of the interpret
							if (interpret.songs.isEmpty())
								return;
							// Opens lyrics for the first song under the interpret's name, while
							// this activity stays open underneath.
							Intent intent = new Intent(TopSongActivity.this, LyricsActivity.class);
							intent.putExtra("SONG_NAME", interpret.songs.get(0));
							intent.putExtra("INTERPRET_NAME", interpret.name);
							startActivity(intent);
						}

						@Override
						public void onBack()
						{

						}
					});
					dialog.show();
				}
			}
		});
	}

	/**
	 * tvYear1 gets the new period and slides in, while tvYear2 gets the old period from mYear and
	 * slides out, ending invisible. Both are made visible first so that the animations run on
	 * shown views.
	 */
	private void changeYearTitle(FavoriteYears year)
	{
		tvYear1.setText(year.getDescription());
		tvYear1.setVisibility(View.VISIBLE);
		tvYear2.setText(mYear.getDescription());
		tvYear2.setVisibility(View.VISIBLE);
		// Below Honeycomb, or if loading or starting the animations throws, the end state is set
		// directly with no animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

		{
			try
			{
				Animation animIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translation_top_in);
				Animation animOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translation_bottom_out);
				animIn.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						tvYear1.setVisibility(View.VISIBLE);
					}
				});
				animOut.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						tvYear2.setVisibility(View.INVISIBLE);
					}
				});
				tvYear1.startAnimation(animIn);
				tvYear2.startAnimation(animOut);
			}
			catch (Exception e)
			{
				tvYear1.setVisibility(View.VISIBLE);
				tvYear2.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			tvYear1.setVisibility(View.VISIBLE);
			tvYear2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Empty body: nothing is restored here, and the list comes from the load started in onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{

	}

	@OnClick(R.id.btnLeave)
	void onLeave(View v)
	{
		finish();
	}

	/**
	 * Used when the result is null: hides both the list and the loader so only the message
	 * remains.
	 */
	private void showNoFavorites()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				tvNoFavorites.setVisibility(View.VISIBLE);
				lvFavorites.setVisibility(View.GONE);
				gifLoader.setVisibility(View.GONE);
			}
		});
	}

	private void hideNoFavorites()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				tvNoFavorites.setVisibility(View.GONE);
				lvFavorites.setVisibility(View.VISIBLE);
				gifLoader.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Called first in onCreate, because requestWindowFeature must run before setContentView.
	 */
	private void requestFullScreen()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
