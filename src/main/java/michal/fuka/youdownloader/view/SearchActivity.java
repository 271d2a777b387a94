package michal.fuka.youdownloader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import michal.fuka.downloader.DownloadThread;
import michal.fuka.downloader.DownloadThreadState;
import michal.fuka.downloader.R;
import michal.fuka.mediamus.Mediamus;
import michal.fuka.mediamus.MediamusAdapter;
import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.whisperer.HTTPWhisperer;
import michal.fuka.mediamus.whisperer.Interpret;
import michal.fuka.youdownloader.config.Config;
import michal.fuka.youdownloader.model.YouDownloader;
import michal.fuka.youdownloader.model.services.ClipboardService;
import michal.fuka.youdownloader.model.utils.InternalStorage;
import michal.fuka.youdownloader.model.utils.SharedPrefferencesStorage;
import michal.fuka.youdownloader.view.animator.GifDecoderView;
import michal.fuka.youdownloader.view.dialogs.DialogDownloadItem;
import michal.fuka.youdownloader.view.dialogs.DialogPausedItem;
import michal.fuka.youdownloader.view.downloader.DownloaderUpdater;
import michal.fuka.youdownloader.view.listview.lv_search.ListViewSearchAdapter;
import michal.fuka.youdownloader.view.listview.lv_whisperer.ListViewWhispererAdapter;

public class SearchActivity extends Activity implements YouDownloader.YouDownloaderListener
{
    @InjectView(R.id.rlRoot)
    RelativeLayout rlRoot;
    @InjectView(R.id.view_search)
    View v_search;
    @InjectView(R.id.view_searching)
    View v_searching;
    @InjectView(R.id.rlNoInternetAccess)
    RelativeLayout rlNoInternetAccess;
    @InjectView(R.id.lvMP3)
    ListView lvMP3;
    @InjectView(R.id.ediSearch)
    EditText ediSearch;
    @InjectView(R.id.rlWhisperer)
    RelativeLayout rlWhisperer;
    @InjectView(R.id.rlWhispererSpace)
    RelativeLayout rlWhispererSpace;
    @InjectView(R.id.rlToolsSpace)
    RelativeLayout rlToolsSpace;
    @InjectView(R.id.rlTools)
    RelativeLayout rlTools;
    @InjectView(R.id.lvWhisperer)
    ListView lvWhisperer;
    @InjectView(R.id.gifLoader)
    GifDecoderView gifLoader;
    @InjectView(R.id.rlInPlayer)
    RelativeLayout rlPlayer;
    @InjectView(R.id.tvSearchCount)
    TextView tvSearchCount;
    @InjectView(R.id.tvNoMatch)
    TextView tvNoMatch;
    @InjectView(R.id.imgWriting)
    ImageView imgWriting;
    @InjectView(R.id.rlSpeedBar)
    RelativeLayout rlSpeedBar;
    @InjectView(R.id.webView)
    WebView webView;

    /**
     * Set by doSearch. finish stops it only while mIsSearching is true.
     */
    private Mediamus mMediamus;
    private String mSearchQuery;
    private HTTPWhisperer mWhisperer;
    private Context mSelf;
    private DownloaderUpdater mDownloaderUpdater;

    /**
     * True from doSearch until onSearchOver. finish uses it to stop the search instead of closing.
     */
    private boolean mIsSearching;
    private int mSearchCount;

    /**
     * Lookups started but not yet past their one-second wait. Only the lookup that brings it back
     * to zero queries the server.
     */
    private int mWhispererCount;
    /**
     * While false, the next text change does not open the whisperer. It is cleared before each
     * programmatic setText and set back to true by afterTextChanged.
     */
    private boolean mSearchWhisperer;

    private SpeedBar mSpeedBar;
    /**
     * Shared by TopSongActivity and LyricsSearchActivity. onActivityResult treats both alike and
     * reads the "query" extra.
     */
    private final int TOP_SONGS_ACTIVITY_INTENT_ID = 1;
    /**
     * Request code for FavoritesArtistsActivity, whose result carries an "interpret" extra.
     */
    private final int TOP_ARTISTS_ACTIVITY_INTENT_ID = 2;

    private boolean mDoNothingOnEditText;

    /**
     * Whether the current search delivered at least one MP3.
     */
    private boolean mSomeMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must stay ahead of setContentView; see requestFullScreen.
        requestFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        YouDownloader.setContext(getApplicationContext());
        mSelf = this;
        // Binds the annotated views. SpeedBar and the list setup below read them, so this must
        // come first.
        ButterKnife.inject(this);

        mSpeedBar = new SpeedBar(getApplicationContext(), rlSpeedBar);

        iniService();
        iniListView();
        iniWhishperer();

        mDownloaderUpdater = new DownloaderUpdater(lvMP3, getApplicationContext());

        YouDownloader.getInstance().setYouDownloaderListener(this);


        if (!isNetworkAvailable())
        {
            rlNoInternetAccess.setVisibility(View.VISIBLE);
            lvMP3.setVisibility(View.INVISIBLE);
            hideTools();
        }

        showTools();

        setLIstViewItemClickListener();



    }


    /**
     * Acts by item type and state. A downloading thread offers to suspend, a paused one to resume
     * or cancel, a finished one plays its file, and a search result plays the MP3. Other states do
     * nothing.
     */
    private void setLIstViewItemClickListener()
    {

        lvMP3.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                final ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();

                final Object item = adapter.getItem(position);

                if (item instanceof DownloadThread)
                {
                    final DownloadThread thread = (DownloadThread) item;
                    if (thread.getState().equals(DownloadThreadState.DOWNLOADING))
                    {
                        DialogDownloadItem dialogI = new DialogDownloadItem(SearchActivity.this);

                        dialogI.setListener(new DialogDownloadItem.DialogDownloadItemListener()
                        {
                            @Override
                            public void onBack()
                            {

                            }

                            @Override
                            public void onSuspend()
                            {
                                thread.stop();
                                notifyDataChange();
                            }
                        });

                        dialogI.show();
                    } else if (thread.getState().equals(DownloadThreadState.PAUSED))
                    {
                        DialogPausedItem dialogI = new DialogPausedItem(SearchActivity.this);

                        dialogI.setListener(new DialogPausedItem.DialogPausedItemListener()
                        {
                            @Override
                            public void onBack()
                            {

                            }

                            @Override
                            public void onResume()
                            {
                                thread.resume();
                                notifyDataChange();
                            }

                            @Override
                            public void onCancel()
                            {
                                // Removed from both YouDownloader and the adapter, so it is
                                // neither tracked nor shown.
                                YouDownloader.getInstance().remove(thread);
                                adapter.remove(thread);
                                notifyDataChange();
                            }
                        });

                        dialogI.show();
                    }else if(thread.getState().equals(DownloadThreadState.FINISHED))
                    {
                        adapter.playMusic(thread);
                    }
                } else if (item instanceof MP3)
                {
                    MP3 mp3 = (MP3) item;
                    adapter.playMusic(mp3);
                }


            }
        });

    }


    private void iniWhishperer()
    {
        lvMP3.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                hideTools();
                hideWhisperer();
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles clicks.
                return false;
            }
        });

        ediSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showTools();
                return false;
            }
        });





        ediSearch.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only ACTION_DOWN is handled, so one key press starts one search rather than one
                // on down and another on up.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:{
                            doSearch();
                            return true;
                        }
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        {
                            doSearch();
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        ediSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(final Editable s)
            {
                // Lets one edit pass without a reaction. The flag is cleared, so only the very
                // next change is skipped.
                if (mDoNothingOnEditText)
                {
                   mDoNothingOnEditText = false;
                    return;
                } else if (!isNetworkAvailable() || s.toString().length() < 3)
                {
                    // Reached with fewer than 3 characters or no connection. The suggestions close
                    // and the whisperer is re-armed, so the next long-enough edit looks up again.
                    if (mSearchWhisperer)
                        hideWhisperer();

                    mSearchWhisperer = true;
                    showTools();
                    return;
                }

                // The length check always passes here because shorter text returned above. The
                // branch really turns on mSearchWhisperer, which is false after a programmatic
                // setText; that change makes no lookup and re-arms the flag for the next typed
                // change.
                if (s.toString().length() > 0 && mSearchWhisperer)
                {

                    showWhisperer();
                    hideTools();
                    findWhispererMatch(s.toString());
                } else
                {
                    if(mSearchWhisperer)
                    {
                        hideWhisperer();
                        showTools();
                    }
                    mSearchWhisperer = true;

                }


            }
        });


        mSearchWhisperer = true;

        lvWhisperer.setClickable(true);

        lvWhisperer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ListViewWhispererAdapter adapter = (ListViewWhispererAdapter) lvWhisperer.getAdapter();

                Object item = adapter.getItem(position);

                // An artist row loads that artist's songs into the same list. Any other row is a
                // song title, appended to the current query after a space and searched at once.
                if(item instanceof Interpret)
                {
                    showInterpretsWhispererSongs((Interpret) item);

                }else
                {
                    // Cleared first so the setText below does not start another lookup.
                    mSearchWhisperer = false;
                    ediSearch.setText(ediSearch.getText().toString() +" "+item.toString());
                    ediSearch.setSelection(ediSearch.length());
                    doSearch();
                    hideWhisperer();
                }

            }
        });

    }

    /**
     * Replaces the query with the artist name and fetches that artist's songs. View changes in
     * onSongs are posted through runOnUiThread.
     */
    private void showInterpretsWhispererSongs(final Interpret interpret)
    {
        mSearchWhisperer = false;
        ediSearch.setText(interpret.name);
        ediSearch.setSelection(ediSearch.length());
        gifLoader.setVisibility(View.VISIBLE);
        lvWhisperer.setVisibility(View.GONE);
        mWhisperer = new HTTPWhisperer();

        mWhisperer.setListener(new HTTPWhisperer.HTTPWhispererListener()
        {
            @Override
            public void onInterprets(List<Interpret> interprets)
            {}

            @Override
            public void onSongs(List<String> songs)
            {
                // A null or empty result shows the no-match text and stops the loader.
                if(songs == null || songs.isEmpty())
                    showEmptyWhisperer();
                else
                {
                    List<Interpret> interprets = new ArrayList<Interpret>(1);
                    // The artist's own song list is emptied, and the fetched songs reach the
                    // adapter through setSongs. getMP3name() here returns the artist name set
                    // above, unless the user has edited it since.
                    interpret.songs.clear();
                    interprets.add(interpret);
                    final ListViewWhispererAdapter adapter = new ListViewWhispererAdapter(interprets,getApplicationContext(), getMP3name());
                    adapter.setSongs(songs);

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            lvWhisperer.setAdapter(adapter);

                            lvWhisperer.setVisibility(View.VISIBLE);
                            gifLoader.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });

        mWhisperer.getSongs(interpret.id);
    }

    private void showEmptyWhisperer()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                tvNoMatch.setVisibility(View.VISIBLE);
                gifLoader.setVisibility(View.INVISIBLE);
            }
        });
    }



    /**
     * Debounces suggestion lookups. Each call raises mWhispererCount, waits one second on its own
     * thread, then lowers it, and only the call that brings it back to zero sends a request.
     * Typing three keys within a second runs three calls: the first two wake to a count of 2 and 1
     * and return, and the last wakes to 0 and queries with its own text.
     */
    private void findWhispererMatch(final String text)
    {
        mWhispererCount++;
        lvWhisperer.setVisibility(View.GONE);
        gifLoader.setVisibility(View.GONE);
        imgWriting.setVisibility(View.VISIBLE);
        gifLoader.start(getApplicationContext(), "loader_whisperer.gif");
        tvNoMatch.setVisibility(View.INVISIBLE);
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                // Any earlier whisperer request is stopped before the wait.
                if(mWhisperer!=null)
                {
                    mWhisperer.stop();
                    mWhisperer = null;
                }


                try
                {
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {

                }

                mWhispererCount--;
                // only the last pending request queries the whisperer, once typing has paused
                if(mWhispererCount != 0)
                {
                    return;

                }

                // This runs on a worker thread, so view changes must be posted with runOnUiThread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        imgWriting.setVisibility(View.GONE);
                        gifLoader.setVisibility(View.VISIBLE);
                    }
                });



                mWhisperer = new HTTPWhisperer();
                mWhisperer.setListener(new HTTPWhisperer.HTTPWhispererListener()
                {
                    @Override
                    public void onInterprets(List<Interpret> interprets)
                    {
                        // Only null counts as no match. An empty list still builds an empty
                        // adapter.
                        if (interprets == null)
                            showEmptyWhisperer();
                        else
                        {
                            ListViewWhispererAdapter oldAdapter = (ListViewWhispererAdapter) lvWhisperer.getAdapter();

                            if(oldAdapter != null)
                                oldAdapter.clear();

                            // Uses the text captured when this lookup started, not the current
                            // contents of the field.
                            final ListViewWhispererAdapter adapter = new ListViewWhispererAdapter(interprets, getApplicationContext(), text);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    lvWhisperer.setAdapter(adapter);
                                    lvWhisperer.setVisibility(View.VISIBLE);
                                    gifLoader.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSongs(List<String> songs)
                    {

                    }
                });
                mWhisperer.getInterprets(text);

            }
        });

        thread.start();

    }


    /**
     * Hides the title bar and status bar. requestWindowFeature throws once content is set, so this
     * must run before setContentView.
     */
    private void requestFullScreen()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @OnClick(R.id.btnSearchMP3)
    void onSearchMP3()
    {
        doSearch();
    }

    /**
     * Starts a new search for the text in ediSearch. It drops saved list state, resets the
     * counter, swaps the search bar for the searching bar, empties lvMP3, and puts the query at
     * the front of "history". Results arrive through onMP3 one at a time.
     */
    private void doSearch()
    {
        clearHistory();
        hideWhisperer();
        mIsSearching = true;
        mSearchCount = 0;
        showSearchCount();
        mSomeMatch = false;

        showView(v_searching);
        hideView(v_search);
        rlNoInternetAccess.setVisibility(View.GONE);
        lvMP3.setVisibility(View.VISIBLE);
        hideKeyboard();

        // Relies on iniListView having set an adapter in onCreate.
        ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
        adapter.clear();
        adapter.setSearchQuery(getMP3name());


        mMediamus = new Mediamus();
        mMediamus.setListener(new MediamusAdapter()
        {
            @Override
            public void onMP3(MP3 mp3)
            {
                mSomeMatch = true;
                onMP3Find(mp3);
                mSearchCount++;
                showSearchCount();
            }

            @Override
            public void onSearchOver()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mIsSearching = false;
                        showView(v_search);
                        hideView(v_searching);

                        // The no-internet panel appears only when nothing was found and the
                        // connection is down; partial results stay visible.
                        if(!mSomeMatch && !isNetworkAvailable())
                        {
                            rlNoInternetAccess.setVisibility(View.VISIBLE);
                            lvMP3.setVisibility(View.GONE);
                        }





                    }
                });



            }
        });
        // Saved under "query" so that onStart can show it again as the hint.
        mSearchQuery = getMP3name();

        SharedPrefferencesStorage.setData(getApplicationContext(), "query", mSearchQuery);

        mMediamus.findRelativeMp3(mSearchQuery, Config.SEARCHERS, Config.YOUTUBE_SEARCH_COUNT, webView, getApplicationContext());

        InternalStorage historyStorage = new InternalStorage(getApplicationContext());
        // Any failure reading or writing history, including a stored object that is not a List, is
        // ignored so that the search itself still runs.
        try
        {
            Object obj = historyStorage.read("history");

            List<String> arr;

            if (obj == null)
                arr = new ArrayList<String>(0);
            else
            {
                arr = (List<String>) obj;

                if (arr == null)
                    arr = new ArrayList<String>(0);
            }
            // Newest first. A repeated query is added again, and the list is never trimmed.
            arr.add(0, mSearchQuery);

            historyStorage.write(arr, "history");

        } catch (Exception e)
        {

        }
    }

    /**
     * Deletes only the saved list state ("lv_mem", "dwn_mem"). The "history" file of past queries
     * is kept.
     */
    private void clearHistory()
    {
        InternalStorage historyStorage = new InternalStorage(getApplicationContext());
        historyStorage.deleteFile("lv_mem");
        historyStorage.deleteFile("dwn_mem");
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ediSearch.getWindowToken(), 0);
    }

    private void showSearchCount()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                tvSearchCount.setText(mSearchCount + "");
            }
        });

    }

    /**
     * Without a connection the view is hidden at once. Otherwise it slides out and becomes GONE
     * only when the animation ends.
     */
    private void hideView(final View viewHide)
    {
        if (!isNetworkAvailable())
        {
            viewHide.setVisibility(View.GONE);
            return;
        }

        // Made visible first so the slide-out is drawn even if the view was already hidden.
        viewHide.setVisibility(View.VISIBLE);
        Animation animHide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translation_top_out);

        Animation.AnimationListener animationListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                viewHide.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        };

        animHide.setAnimationListener(animationListener);
        viewHide.startAnimation(animHide);
    }

    public void showTools()
    {
        rlTools.setVisibility(View.VISIBLE);
        rlToolsSpace.setVisibility(View.VISIBLE);
    }

    public void hideTools()
    {

        rlTools.setVisibility(View.GONE);
        rlToolsSpace.setVisibility(View.GONE);
    }

    public void showWhisperer()
    {
        rlWhisperer.setVisibility(View.VISIBLE);
        rlWhispererSpace.setVisibility(View.VISIBLE);
    }

    public void hideWhisperer()
    {

        rlWhisperer.setVisibility(View.GONE);
        rlWhispererSpace.setVisibility(View.GONE);
    }

    /**
     * Always shows the view; only with a connection does it also slide in from the bottom.
     */
    private void showView(final View viewShow)
    {
        if (!isNetworkAvailable())
        {
            viewShow.setVisibility(View.VISIBLE);
            return;
        }

        viewShow.setVisibility(View.VISIBLE);
        Animation animShow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translation_bottom_in);

        viewShow.startAnimation(animShow);
    }


    /**
     * Creates the result adapter only when lvMP3 has none, then attaches the listener. It is
     * called again after loadListViewData installs a new adapter, which has no listener of its
     * own.
     */
    private void iniListView()
    {
        ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
        if (adapter == null)
        {
            adapter = new ListViewSearchAdapter(getApplicationContext(), new ArrayList<Object>(5), rlPlayer);
            lvMP3.setAdapter(adapter);
        }

        adapter.setListener(new ListViewSearchAdapter.SearchAdapterListener()
        {
            @Override
            public void onDownload(MP3 mp3)
            {
                download(mp3);
            }

            @Override
            public void onOpen(DownloadThread download)
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(download.getFileName());
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                startActivity(intent);
            }

            @Override
            public void onDataSetChange()
            {

                // Posted because notifyDataSetChanged must run on the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onPlay()
            {
                hideKeyboard();
            }
        });


    }


    /**
     * Starts the download and swaps the MP3 row for its DownloadThread. A malformed URL shows a
     * toast and leaves the row unchanged.
     */
    private void download(MP3 mp3)
    {
        try {
            DownloadThread dt = YouDownloader.getInstance().download(mp3);
            ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
            adapter.change(mp3, dt);
            adapter.notifyDataSetChanged();
            mSpeedBar.showBar();
        } catch (MalformedURLException e) {
            Toast.makeText(getApplicationContext(), "Can not download this mp3", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Adds one result on the UI thread, creating an adapter first if none is set.
     */
    private void onMP3Find(final MP3 mp3)
    {

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
                if (adapter == null)
                {
                    adapter = new ListViewSearchAdapter(getApplicationContext(), new ArrayList<Object>(5), rlPlayer);
                    lvMP3.setAdapter(adapter);
                }

                adapter.add(mp3);
                adapter.notifyDataSetChanged();
            }
        });


    }


    private String getMP3name()
    {
        return ediSearch.getText().toString();
    }


    /**
     * Starts ClipboardService only when it is not running. Otherwise only the YouDownloader
     * context is refreshed.
     */
    private void iniService()
    {
        if (!ClipboardService.isRunning())
        {
            Intent service = new Intent(this, ClipboardService.class);

            startService(service);
        } else
        {
            YouDownloader.setContext(getApplicationContext());
        }
    }


    /**
     * Back first stops playback, and the press is used up when stopPlay returns true. Next it
     * closes the tools panel if its space is visible, and only then leaves.
     */
    @Override
    public void onBackPressed()
    {

        ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();

        if(adapter.stopPlay())
            return;

        if(rlToolsSpace.getVisibility() == View.VISIBLE)
            hideTools();
        else
            super.onBackPressed();
    }

    /**
     * Rebuilds lvMP3 from "lv_mem" and puts each running DownloadThread back at its saved
     * "dwn_mem" position. It does nothing without a query or a saved list. Restored rows start
     * with isPlaying and isGrabbing false.
     */
    private void loadListViewData()
    {
        if(mSearchQuery != null)
        {
            InternalStorage internalStorage = new InternalStorage(getApplicationContext());
            List<MP3> search = (ArrayList) internalStorage.read("lv_mem");

            final Map<Integer,Integer> indexes = (HashMap) internalStorage.read("dwn_mem");


            if(search == null)
                return;

            ListViewSearchAdapter adapter = new ListViewSearchAdapter(getApplicationContext(), new ArrayList<Object>(search.size()),rlPlayer);

            adapter.setSearchQuery(mSearchQuery);

            for (MP3 m : search)
            {
                m.isPlaying=false;
                m.isGrabbing=false;
                adapter.add(m);
            }

            Map<DownloadThread,MP3> downloads = YouDownloader.getInstance().getThreadsMap();

            // Saved positions go back lowest first, so that no insert moves a row already placed.
            List<Map.Entry<DownloadThread,MP3>> entries = new ArrayList<>(downloads.entrySet());
            if (indexes != null)
                Collections.sort(entries, new Comparator<Map.Entry<DownloadThread,MP3>>()
                {
                    @Override
                    public int compare(Map.Entry<DownloadThread,MP3> a, Map.Entry<DownloadThread,MP3> b)
                    {
                        Integer x = indexes.get(a.getKey().getKey()), y = indexes.get(b.getKey().getKey());
                        return (x == null ? -1 : x) - (y == null ? -1 : y);
                    }
                });

            Iterator<Map.Entry<DownloadThread,MP3>> iterator = entries.iterator();

            while(iterator.hasNext())
            {
                Map.Entry<DownloadThread,MP3> entry = iterator.next();
                try
                {
                    // A missing "dwn_mem" map, a thread with no saved index, or an out-of-range
                    // index throws here, and that download is skipped.
                    adapter.add(indexes.get(entry.getKey().getKey()),entry.getKey());

                }catch (Exception e)
                {

                }
            }

            lvMP3.setAdapter(adapter);
            // Reattaches the adapter listener, which the new adapter lacks.
            iniListView();
        }

    }

    /**
     * Saves the adapter's search list to "lv_mem", and for each active download its row position
     * keyed by getKey() to "dwn_mem". A thread that is not in the list is stored as -1, and
     * loadListViewData later skips it when add(-1, ...) throws.
     */
    private void saveListViewData()
    {
        ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();

        Map<DownloadThread,MP3> downloads = YouDownloader.getInstance().getThreadsMap();

        Map<Integer, Integer> indexes = new HashMap<>(downloads.size());


        for(Map.Entry<DownloadThread,MP3> entry:downloads.entrySet())
        {
            try
            {
                indexes.put(entry.getKey().getKey(), adapter.getItems().indexOf(entry.getKey()));

            }catch (Exception e)
            {

            }
        }
        InternalStorage lvMemory = new InternalStorage(getApplicationContext());

        lvMemory.write(adapter.getSearch(), "lv_mem");
        lvMemory.write(indexes, "dwn_mem");


    }

    /**
     * mSearchWhisperer is cleared before super restores the views, because restoring the EditText
     * text fires afterTextChanged and would otherwise open the suggestions.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        mSearchWhisperer = false;
        super.onRestoreInstanceState(savedInstanceState);
        mSearchQuery = savedInstanceState.getString("query");


        // A hint shows only while the field is empty.
        ediSearch.setHint(mSearchQuery);
        loadListViewData();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
        adapter.stopPlay();

        saveListViewData();

        outState.putString("query", mSearchQuery);
        super.onSaveInstanceState(outState);
    }

    /**
     * The query comes from shared preferences rather than the bundle, so it outlasts the process.
     * Because the default is "", mSearchQuery is never null after this, and loadListViewData
     * always tries the saved list.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        mSearchQuery = SharedPrefferencesStorage.getString(getApplicationContext(), "query", "");
        ediSearch.setHint(mSearchQuery);
        loadListViewData();
    }

    /**
     * Each call closes one layer. A running search is stopped first, then an open whisperer is
     * hidden, and only when neither applies is the query and list saved and the activity closed.
     */
    @Override
    public void finish()
    {

        if (mIsSearching)
            mMediamus.stopSearching();
        else if (rlWhisperer.getVisibility() == View.VISIBLE)
            hideWhisperer();
        else
        {

            SharedPrefferencesStorage.setData(getApplicationContext(), "query", mSearchQuery);
            saveListViewData();
            super.finish();
            // Must follow super.finish() for the slide-right exit animation to apply.
            overridePendingTransition(R.anim.translation_right_in, R.anim.translation_right_out);
        }


    }

    /**
     * The refresh is posted to the UI thread because notifyDataSetChanged must run there.
     */
    @Override
    public void notifyDataChange()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
                adapter.notifyDataSetChanged();
            }
        });

    }

    @OnClick(R.id.tvNoInternetAccess)
    void onOpenSettingsClick(View tv)
    {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }


    @OnClick(R.id.imgCloseSearching)
    void onSearchClose(View img)
    {
        // mMediamus is set only by doSearch, so this assumes a search was started.
        mMediamus.stopSearching();

    }

    /**
     * True only when an active network exists and is connected. getActiveNetworkInfo returns null
     * when there is no default network.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(SearchActivity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }


    /**
     * Toggles the no-internet panel on Wi-Fi supplicant connect and disconnect; mobile data
     * changes are not observed. It is registered in onResume and unregistered in onPause, so it
     * reacts only while the activity is in front.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final String action = intent.getAction();


            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
            {

                // A missing extra counts as disconnected and shows the panel.
                final boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);

                if(connected)
                {
                    rlNoInternetAccess.setVisibility(View.GONE);
                    lvMP3.setVisibility(View.VISIBLE);
                }else
                {
                    rlNoInternetAccess.setVisibility(View.VISIBLE);
                    lvMP3.setVisibility(View.GONE);
                }
            }

        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with registerReceiver in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }


    @OnClick(R.id.llToolHistory)
    void onToolHistoryClick(View view)
    {
        doHistoryToolClick();
    }

    /**
     * Playback is stopped before another screen opens.
     */
    private void doHistoryToolClick()
    {
        ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
        adapter.stopPlay();
        Intent intent = new Intent(this, HistoryActivity.class);


        startActivity(intent);
    }

    @OnClick(R.id.llToolFavoritesSongs)
    void onToolFavoritesSongsClick(View view)
    {
        doTopSongToolClick();
    }

    private void doTopSongToolClick()
    {
        ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
        adapter.stopPlay();
        Intent intent = new Intent(this, TopSongActivity.class);


        startActivityForResult(intent, TOP_SONGS_ACTIVITY_INTENT_ID);
    }
    
    @OnClick(R.id.llToolLyrics)
    void onToolLyricsClick(View v)
    {
        openLyricsSearch();
    }


    private void openLyricsSearch()
    {
        Intent intent = new Intent(this, LyricsSearchActivity.class);


        // Uses the top-songs request code, so a returned "query" is searched like a top-song pick.
        startActivityForResult(intent, TOP_SONGS_ACTIVITY_INTENT_ID);
    }

    @OnClick(R.id.llToolFavoritesArtists)
    void onToolFavoritesArtistsClick(View img)
    {
        doTopArtistsToolClick();
    }

    private void doTopArtistsToolClick()
    {
        ListViewSearchAdapter adapter = (ListViewSearchAdapter) lvMP3.getAdapter();
        adapter.stopPlay();
        Intent intent = new Intent(this, FavoritesArtistsActivity.class);


        startActivityForResult(intent,TOP_ARTISTS_ACTIVITY_INTENT_ID);
    }

    /**
     * Results without data are ignored. A top-song or lyrics pick also deletes the stored
     * "history" of queries before searching; an artist pick does not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(data == null)
            return;

        else if(requestCode == TOP_SONGS_ACTIVITY_INTENT_ID)
        {
            InternalStorage historyStorage = new InternalStorage(getApplicationContext());
            historyStorage.deleteFile("history");
            String query = data.getStringExtra("query");
            ediSearch.setText(query);
            doSearch();
        }else if(requestCode == TOP_ARTISTS_ACTIVITY_INTENT_ID)
        {
            String interpretName = data.getStringExtra("interpret");
            ediSearch.setText(interpretName);
            doSearch();
        }else
            super.onActivityResult(requestCode, resultCode, data);

    }

    private void unlockOrientation()
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Locks the current orientation. Rotation alone is not enough, because its meaning depends on
     * the natural orientation: ROTATION_90 on a 1920x1080 screen gives landscape, but on a
     * 1080x1920 screen gives reverse portrait.
     */
    @SuppressLint("NewApi")
    private void lockOrientation()
    {
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int height;
        int width;
        // getSize exists from API 13 (HONEYCOMB_MR2). Older versions use getWidth and getHeight.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            height = display.getHeight();
            width = display.getWidth();
        } else
        {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
            width = size.x;
        }
        switch (rotation)
        {
            case Surface.ROTATION_90:
                if (width > height)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
            case Surface.ROTATION_180:
                if (height > width)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case Surface.ROTATION_270:
                if (width > height)
                {
                    setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                if (height > width)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
        }
    }


}
