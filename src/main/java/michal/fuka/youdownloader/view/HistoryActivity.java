/*
 * Shows past search queries, read from the internal-storage file history, in a full-screen list
 * with a leave button and an interstitial ad. showHistory reads the stored object as a list of
 * strings and falls back to an empty list when nothing is stored. When loading fails it shows a
 * short toast.
 */
package michal.fuka.youdownloader.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import michal.fuka.downloader.R;
import michal.fuka.youdownloader.model.utils.InternalStorage;
import michal.fuka.youdownloader.view.ads.InterstitialAds;
import michal.fuka.youdownloader.view.listview.lv_history.ListViewHistoryAdapter;

public class HistoryActivity extends Activity {

    @InjectView(R.id.lvHistory)
    ListView                        lvHistory;
    @InjectView(R.id.btnLeave)
    Button                          btnLeave;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before the content is set.
        requestFullScreen();
        setContentView(R.layout.activity_search_history);
        ButterKnife.inject(this);

        showHistory();

        InterstitialAds interstitialAds = new InterstitialAds(this);
        interstitialAds.show();
    }

    private void showHistory(){
        InternalStorage storage = new InternalStorage(getApplicationContext());
        try {
            // read gives null for a missing file or unreadable content, and that ends up as an
            // empty list below.
            Object parsed = storage.read("history");
            List<String> historyQueries;
            if(parsed == null)
                historyQueries = new ArrayList<String>(0);
            // A stored object that is not a List throws ClassCastException here, which leads to
            // the toast below.
            historyQueries = (List<String>) parsed;

            if(historyQueries == null)
                historyQueries = new ArrayList<String>(0);

            ListViewHistoryAdapter adapter = new ListViewHistoryAdapter(historyQueries, getApplicationContext());
            lvHistory.setAdapter(adapter);
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), "Sorry, loading failed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestFullScreen(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @OnClick(R.id.btnLeave)
    void onLeave(View view){
        finish();
    }

}
