/*
 * Shows the user's favorite artists in a full-screen list and returns a chosen one to the calling
 * activity. onCreate starts a loading animation and asks FavoritesArtists for the list. Its
 * callback fills the list or shows a no-favorites message, then installs the item click handler.
 * Tapping an artist opens a dialog whose search action returns the artist's name and id as the
 * activity result.
 */
package michal.fuka.youdownloader.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import michal.fuka.downloader.R;
import michal.fuka.mediamus.favorites.FavoritesArtists;
import michal.fuka.mediamus.whisperer.Interpret;
import michal.fuka.youdownloader.view.ads.InterstitialAds;
import michal.fuka.youdownloader.view.animator.GifDecoderView;
import michal.fuka.youdownloader.view.dialogs.DialogFavoritesOldItem;
import michal.fuka.youdownloader.view.listview.lv_topsongs.ListViewTopSongAdapter;

public class FavoritesArtistsActivity extends Activity {

    @InjectView(R.id.lvArtists)
    ListView        lvArtists;
    @InjectView(R.id.gifLoader)
    GifDecoderView  gifLoader;
    @InjectView(R.id.tvNoFavorites)
    TextView        tvNoFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android does not accept window feature requests
        // after the content is set.
        requestFullScreen();
        setContentView(R.layout.activity_favorites_artists);

        // Fills the three @InjectView fields; they are null until this runs, so the loader calls
        // come after it.
        ButterKnife.inject(this);

        gifLoader.setVisibility(View.VISIBLE);
        gifLoader.start(getApplicationContext(), "loader_whisperer.gif");

        getFavoritesArtists();



        InterstitialAds interstitialAds = new InterstitialAds(this);
        interstitialAds.show();

    }

    private void requestFullScreen(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @OnClick(R.id.btnLeave)
    void onBtnLeaveClick(View v){
        finish();
    }

    /**
     * Installed only once the favorites have arrived, because the handler casts the list's adapter
     * to the ListViewTopSongAdapter that showArtists sets.
     */
    private void setListener(){
        lvArtists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ListViewTopSongAdapter adapter = (ListViewTopSongAdapter)lvArtists.getAdapter();
                final Object object =  adapter.getItem(position);

                // Only Interpret items open the dialog; taps on other items do nothing.
                if(object instanceof Interpret) {
                    DialogFavoritesOldItem dialog = new DialogFavoritesOldItem(FavoritesArtistsActivity.this);
                    dialog.setListener(new DialogFavoritesOldItem.DialogFavoritesItemListener() {
                        @Override
                        public void onSearch() {
                            Interpret interpret = (Interpret) object;

                            String interpretName = interpret.name;
                            int interpretId = interpret.id;

                            // The calling activity reads the artist from the extras interpret (the
                            // name) and interpret_id (an int).
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("interpret", interpretName);
                            returnIntent.putExtra("interpret_id", interpretId);

                            setResult(Activity.RESULT_OK, returnIntent);

                            finish();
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
     * showArtists makes its view changes through runOnUiThread, so they run on the UI thread
     * whichever thread delivers the callback.
     */
    private void getFavoritesArtists(){
        lvArtists.setVisibility(View.INVISIBLE);
        gifLoader.setVisibility(View.VISIBLE);

        FavoritesArtists favoritesArtists = new FavoritesArtists();
        favoritesArtists.setFavoritesListener(new FavoritesArtists.FavoritesArtistsListener() {
            @Override
            public void onFavorites(List<Interpret> favorites) {
                showArtists(favorites);
                setListener();
            }
        });
        favoritesArtists.getFavoritesArtists();
    }

    private void showArtists(List<Interpret> favorites){
        // A null list counts as no favorites, while an empty one still builds an empty adapter.
        if(favorites != null) {
            hideNoFavorites();

            // The adapter takes a List<Object>, so the artists are copied into one.
            List<Object> objects = new ArrayList<>(favorites.size());
            for (Interpret interpret : favorites) {
                objects.add(interpret);
            }

            final ListViewTopSongAdapter adapter = new ListViewTopSongAdapter(objects, getApplicationContext(), "");

            // Runs after the runnable from hideNoFavorites, so the loader ends hidden even though
            // that runnable showed it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lvArtists.setAdapter(adapter);

                    gifLoader.stopRendering();
                    gifLoader.setVisibility(View.GONE);
                    lvArtists.setVisibility(View.VISIBLE);
                }
            });
        }else{
            showNoFavorites();
        }
    }

    /**
     * Leaves only the no-favorites message visible.
     */
    private void showNoFavorites(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoFavorites.setVisibility(View.VISIBLE);
                lvArtists.setVisibility(View.GONE);
                gifLoader.setVisibility(View.GONE);
            }
        });

    }

    private void hideNoFavorites(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvNoFavorites.setVisibility(View.GONE);
                lvArtists.setVisibility(View.VISIBLE);
                gifLoader.setVisibility(View.VISIBLE);
            }
        });
    }
}
