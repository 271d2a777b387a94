/*
 * Lists the audio files saved in the MP3Downloader folder on external storage and lets the user
 * filter, play, open or delete them. onCreate binds the views, then showLibrary reads the folder
 * using the current filter text. It wraps each file in an MP3 and installs a new
 * ListViewLibraryAdapter with its click and playback callbacks. Each edit of the filter field and
 * each deletion rebuilds the list through showLibrary, so the adapter in lvLibrary is replaced
 * rather than updated. onBackPressed asks whichever adapter is current to stop playback first.
 */
package michal.fuka.youdownloader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import michal.fuka.downloader.R;
import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.youdownloader.model.utils.Files;
import michal.fuka.youdownloader.view.ads.InterstitialAds;
import michal.fuka.youdownloader.view.dialogs.DialogLibraryItem;
import michal.fuka.youdownloader.view.listview.lv_downloads.ListViewLibraryAdapter;

public class LibraryActivity extends Activity {
    private final String STORAGE_NAME = "/sdcard/MP3Downloader/";
    @InjectView(R.id.lvLibrary)
    ListView lvLibrary;
    @InjectView(R.id.rlInPlayer)
    RelativeLayout rlPlayer;
    @InjectView(R.id.tvNoMedia)
    TextView tvNoMedia;
    @InjectView(R.id.rlSpeedBar)
    RelativeLayout rlSpeedBar;
    @InjectView(R.id.ediFilter)
    EditText ediFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because requestWindowFeature is refused once content has
        // been added to the window.
        requestFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        // Fills the @InjectView fields; showLibrary and hideKeyboard below dereference them, so
        // this has to come first.
        ButterKnife.inject(this);
        showLibrary();
        setFilterListener();
        InterstitialAds interstitialAds = new InterstitialAds(this);
        interstitialAds.show();
        hideKeyboard();
    }

    private void setFilterListener() {
        ediFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The folder is re-read with the new filter text, and the adapter fetched next is
                // the one showLibrary just installed. If the listing came back null, no adapter is
                // installed and the previous one, or none, is still there.
                showLibrary();
                ListViewLibraryAdapter adapter = (ListViewLibraryAdapter) lvLibrary.getAdapter();
                if (adapter != null)
                    adapter.setSearch(getFilter());
            }
        });
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ediFilter.getWindowToken(), 0);
    }

    private void showLibraryOnMainThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLibrary();
            }
        });

    }

    private void showLibrary() {
        // A null result shows the no-media text in place of the list; any non-null list, even an
        // empty one, builds an adapter.
        List<File> files = Files.getList(Environment.getExternalStorageDirectory().toString() + "/MP3Downloader", getFilter());
        if (files == null) {
            tvNoMedia.setVisibility(View.VISIBLE);
            lvLibrary.setVisibility(View.GONE);
        } else {

            final List<MP3> mp3s = new ArrayList<MP3>(files.size());
            for (File file : files) {
                // Each entry stores the file name as title, the absolute path as url and the
                // length in bytes as size; onOpen and onDelete later turn that url back into a
                // File.
                MP3 mp3 = new MP3();
                mp3.setTitle(file.getName());
                mp3.setUrl(file.getAbsolutePath());
                mp3.setSize(file.length());
                mp3s.add(mp3);
            }

            final ListViewLibraryAdapter adapter = new ListViewLibraryAdapter(mp3s, getApplicationContext(), rlPlayer);
            adapter.setListener(new ListViewLibraryAdapter.SearchAdapterListener() {
                @Override
                public void onDownload(MP3 mp3) {

                }

                @Override
                public void onOpen(String url) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(url);
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    startActivity(intent);
                }

                @Override
                public void onDataSetChange() {
                    // Posted with runOnUiThread so notifyDataSetChanged runs on the main thread,
                    // whichever thread reports the change.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ListViewLibraryAdapter adapter = (ListViewLibraryAdapter) lvLibrary.getAdapter();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onPlay(String song) {
                    rlSpeedBar.setVisibility(RelativeLayout.GONE);
                }

                @Override
                public void onStop() {

                }
            });
            lvLibrary.setAdapter(adapter);
            lvLibrary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // adapter is the instance created in this call of showLibrary and captured by
                    // the listener, so position indexes into that adapter's items.
                    final MP3 mp3 = (MP3) adapter.getItem(position);
                    DialogLibraryItem dialog = new DialogLibraryItem(LibraryActivity.this);
                    dialog.setListener(new DialogLibraryItem.DialogLibraryItemListener() {
                        @Override
                        public void onDelete() {
                            File file = new File(mp3.getUrl());
                            file.delete();
                            // Rebuilds the list from the folder so the deleted file's row
                            // disappears.
                            showLibraryOnMainThread();
                        }

                        @Override
                        public void onBack() {

                        }
                    });
                    dialog.show();
                }
            });

        }

    }

    private void requestFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public String getFilter() {
        // The filter field's current text, used both to read the folder and for the adapter
        // search.
        return ediFilter.getText().toString();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.translation_right_in, R.anim.translation_right_out);
    }

    @Override
    public void onBackPressed() {
        ListViewLibraryAdapter adapter = (ListViewLibraryAdapter) lvLibrary.getAdapter();
        // When stopPlay returns true, the press only stops playback and the screen stays open.
        // Otherwise, or when no adapter exists yet, the activity closes normally.
        if (adapter == null || !adapter.stopPlay())
            super.onBackPressed();
    }
}
