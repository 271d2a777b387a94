/*
 * Backs a list that mixes MP3 search results with DownloadThread entries, choosing one of four row
 * layouts per item and wiring each row's buttons to play, download, open and resume actions. Rows
 * are recycled through holder objects stored as view tags, and search titles have the query words
 * marked in red through Html. Both playMusic overloads share one lazily created MediaPlayerManager
 * and the isPlaying flags on all items, so a start clears every other row's flag. Changes are
 * reported back through SearchAdapterListener.onDataSetChange; the adapter itself never calls
 * notifyDataSetChanged.
 */
package michal.fuka.youdownloader.view.listview.lv_search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import michal.fuka.downloader.DSLResult;
import michal.fuka.downloader.DownloadThread;
import michal.fuka.downloader.DownloadThreadState;
import michal.fuka.downloader.R;
import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.support.StringUtils;
import michal.fuka.youdownloader.model.YouDownloader;
import michal.fuka.youdownloader.model.utils.SizeUtils;
import michal.fuka.youdownloader.view.listview.ViewSort;
import michal.fuka.youdownloader.view.mediaplayer.MediaPlayerManager;

public class ListViewSearchAdapter extends BaseAdapter {

    /**
     * Callbacks for row actions; each call site checks for a null listener first, so leaving it
     * unset just drops the events.
     */
    public interface SearchAdapterListener {
        public void onDataSetChange();

        public void onDownload(MP3 search);

        public void onOpen(DownloadThread thread);

        public void onPlay();

    }

    /**
     * Index 0 holds the play icon and index 1 the pause icon; a row shows index 1 while its item's
     * isPlaying is set.
     */
    private final Drawable[] CONTROLS = new Drawable[2];
    /**
     * Same play/pause pairing, used for rows of finished downloads.
     */
    private final Drawable[] CONTROLS_FINISHED = new Drawable[2];

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Created on the first start request from either playMusic overload and kept afterwards; it is
     * null until then, which stopPlay and the open button check for.
     */
    private MediaPlayerManager mPlayerManager;

    /**
     * Container handed to MediaPlayerManager when the player is created.
     */
    private RelativeLayout rlMediaPlayer;


    private SearchAdapterListener mListener;

    /**
     * Holds MP3 and DownloadThread objects side by side; add(Object) may replace this reference
     * with the list ViewSort returns.
     */
    private List<Object> items;

    /**
     * Used both for title highlighting and as ViewSort's query before inserts; it must be non-null
     * before an MP3 row is drawn, because highlightWords tokenizes it.
     */
    private String mSearchQuery;

    private Resources mResources;


    public ListViewSearchAdapter(Context context, List<Object> items, RelativeLayout rlMediaPlayer) {
        super();
        this.items = items;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.rlMediaPlayer = rlMediaPlayer;

        CONTROLS[0] = context.getResources().getDrawable(R.drawable.control_play);
        CONTROLS[1] = context.getResources().getDrawable(R.drawable.control_pause);

        CONTROLS_FINISHED[0] = context.getResources().getDrawable(R.drawable.control_play_finished);
        CONTROLS_FINISHED[1] = context.getResources().getDrawable(R.drawable.control_pause_finished);

        mResources = context.getResources();
    }

    public void setListener(SearchAdapterListener listener) {
        this.mListener = listener;
    }

    public void remove(DownloadThread thread) {
        items.remove(thread);
    }

    public void add(Object object) {
        // Gives ViewSort the current query and keeps whatever list it returns, so ViewSort decides
        // the insert position.
        ViewSort.setmSearchQuery(mSearchQuery);
        items = ViewSort.addSorted(items, object);
    }

    public void add(int position, Object thread) {
        // Only ViewSort's query is updated here and nothing is sorted; a position at or past the
        // end appends, e.g. position 7 in a list of 5 adds at index 5.
        ViewSort.setmSearchQuery(mSearchQuery);
        if (position >= items.size())
            items.add(thread);
        else
            items.add(position, thread);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = items.get(position);


        // An MP3 gives a search row, and a DownloadThread gives a finished, paused or in-progress
        // row according to its state; an item of any other type gets convertView back unchanged.
        if (item instanceof MP3) {
            convertView = getSearchView(convertView, (MP3) item);
        } else if (item instanceof DownloadThread) {
            DownloadThread download = (DownloadThread) item;

            if (download.getState().equals(DownloadThreadState.FINISHED)) {
                convertView = getDownloadFinishedView(convertView, download);
            } else if (download.getState().equals(DownloadThreadState.PAUSED)) {
                convertView = getDownloadPausedView(convertView, download);
            } else {
                convertView = getDownloadView(convertView, download);
            }
        }
        return convertView;
    }


    private View getSearchView(View convertView, final MP3 item) {
        ListViewSearchAdapterHolder holder;

        // A recycled view is reused only if its tag is this layout's holder; a view from another
        // row type is discarded and a fresh layout is inflated.
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof ListViewSearchAdapterHolder) {
                holder = (ListViewSearchAdapterHolder) tag;
            } else {
                holder = new ListViewSearchAdapterHolder();
                convertView = mLayoutInflater.inflate(R.layout.listview_mp3_search, null);
            }
        } else {
            holder = new ListViewSearchAdapterHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_mp3_search, null);
        }

        // Lookups run on every bind, even for a reused holder, so the holder fields always match
        // the current view.
        holder.tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);
        holder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);
        holder.imgDownload = (ImageView) convertView.findViewById(R.id.imgDownload);

        holder.relDownload = (RelativeLayout) convertView.findViewById(R.id.relDownload);
        holder.relPlay = (RelativeLayout) convertView.findViewById(R.id.relPlay);
        holder.tvPlay = (TextView) convertView.findViewById(R.id.tvPlay);


        // Pause icon and label while this result is playing, play icon and label otherwise.
        if (item.isPlaying) {
            holder.imgPlay.setImageDrawable(CONTROLS[1]);
            holder.tvPlay.setText(mResources.getString(R.string.lblPause));
        } else {
            holder.tvPlay.setText(mResources.getString(R.string.lblPlayTitle));
            holder.imgPlay.setImageDrawable(CONTROLS[0]);
        }


        holder.imgPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playMusic(item);

            }
        });

        holder.imgDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onDownload(item);
            }
        });


        // The title is rebuilt as HTML with each query word wrapped in a red font tag.
        holder.tvTitle.setText(Html.fromHtml(highlightWords(mSearchQuery, item.getTitle())));
        holder.tvSize.setClickable(true);
        // Tapping the size label shows the item's URL in a long toast.
        holder.tvSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,
                        item.getUrl(),
                        Toast.LENGTH_LONG).show();
            }
        });
        // The tag is stored last so the next recycle of this view recognises its holder type.
        convertView.setTag(holder);
        return convertView;
    }

    public void playMusic(MP3 item) {
        // Toggles playback: a playing item stops, anything else starts and becomes the only row
        // marked as playing.
        if (item.isPlaying) {
            item.isPlaying = false;
            mPlayerManager.stop();
        } else {
            if (mPlayerManager == null) {
                // The player listener forwards both pause and play to onDataSetChange, so icons
                // are redrawn when the player changes state by itself.
                mPlayerManager = new MediaPlayerManager(mContext, rlMediaPlayer);
                mPlayerManager.setMediaPlayerManagerListener(new MediaPlayerManager.MediaPlayerManagerListener() {
                    @Override
                    public void onPause() {
                        if (mListener != null)
                            mListener.onDataSetChange();
                    }

                    @Override
                    public void onPlay() {
                        if (mListener != null)
                            mListener.onDataSetChange();
                    }
                });
            }
            mPlayerManager.play(item);
            if (mListener != null) {
                mListener.onPlay();
            }

            // The loop clears the flags of all items, this one included, after play has started,
            // so the assignment below must come after it.
            for (Object other : items) {
                if (other instanceof MP3) {
                    ((MP3) other).isPlaying = false;
                } else if (other instanceof DownloadThread) {
                    ((DownloadThread) other).isPlaying = false;
                }
            }

            item.isPlaying = true;
        }
        // Reached on both branches, so stopping also triggers a redraw.
        if (mListener != null) {
            mListener.onDataSetChange();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private View getDownloadFinishedView(View convertView, final DownloadThread download) {
        ListViewDownloadFinishedHolder holder;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof ListViewDownloadFinishedHolder) {
                holder = (ListViewDownloadFinishedHolder) tag;
            } else {
                holder = new ListViewDownloadFinishedHolder();
                convertView = mLayoutInflater.inflate(R.layout.listview_download_finished, null);
            }
        } else {
            holder = new ListViewDownloadFinishedHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_download_finished, null);
        }

        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.tvPlay = (TextView) convertView.findViewById(R.id.tvPlay);
        holder.imgOpen = (ImageView) convertView.findViewById(R.id.imgOpen);
        holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);

        if (download.isPlaying) {
            holder.imgPlay.setImageDrawable(CONTROLS_FINISHED[1]);
            holder.tvPlay.setText(mResources.getString(R.string.lblPause));
        } else {
            holder.tvPlay.setText(mResources.getString(R.string.lblPlayTitle));
            holder.imgPlay.setImageDrawable(CONTROLS_FINISHED[0]);
        }

        holder.imgPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playMusic(download);
            }
        });


        // Opening first stops playback if anything is playing, and does nothing at all when no
        // listener is set.
        holder.imgOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (mPlayerManager != null && mPlayerManager.isPlaying()) {
                        mPlayerManager.stop();
                    }

                    mListener.onOpen(download);
                }
            }
        });


        // Finished rows show the file name rather than a title.
        holder.tvTitle.setText(download.getFileName());
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Starting clears every other row's flag, MP3 and DownloadThread alike.
     */
    public void playMusic(DownloadThread download) {
        // A second tap on the playing row stops it instead of restarting it.
        if (download.isPlaying) {
            download.isPlaying = false;
            if (mPlayerManager != null)
                mPlayerManager.stop();
        } else {
            if (mPlayerManager == null) {
                mPlayerManager = new MediaPlayerManager(mContext, rlMediaPlayer);
                mPlayerManager.setMediaPlayerManagerListener(new MediaPlayerManager.MediaPlayerManagerListener() {
                    @Override
                    public void onPause() {
                        if (mListener != null)
                            mListener.onDataSetChange();
                    }

                    @Override
                    public void onPlay() {
                        if (mListener != null)
                            mListener.onDataSetChange();

                    }
                });
            }
            // The download's file name is used as a path and played as a File.
            File file = new File(download.getFileName());
            mPlayerManager.play(file);
            if (mListener != null) {
                mListener.onPlay();
            }

            for (Object mp3 : items) {
                if (mp3 instanceof MP3) {
                    ((MP3) mp3).isPlaying = false;
                } else if (mp3 instanceof DownloadThread) {
                    ((DownloadThread) mp3).isPlaying = false;
                }
            }
            download.isPlaying = true;
        }
        if (mListener != null) {
            mListener.onDataSetChange();
        }
    }

    private View getDownloadPausedView(View convertView, final DownloadThread download) {
        ListViewDownloadPausedHolder holder;
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof ListViewDownloadPausedHolder) {
                holder = (ListViewDownloadPausedHolder) tag;
            } else {
                holder = new ListViewDownloadPausedHolder();
                convertView = mLayoutInflater.inflate(R.layout.listview_download_paused, null);
            }
        } else {
            holder = new ListViewDownloadPausedHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_download_paused, null);
        }

        holder.imgDownload = (ImageView) convertView.findViewById(R.id.imgDownload);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

        holder.imgDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resumes the paused thread, then asks for a refresh so the row is redrawn with
                // the layout for its new state.
                download.resume();
                if (mListener != null) {
                    mListener.onDataSetChange();
                }

            }
        });


        holder.tvTitle.setText(download.getFileName());
        convertView.setTag(holder);
        return convertView;
    }

    private View getDownloadView(View convertView, final DownloadThread download) {
        ListViewMP3DownloadHolder holder;

        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof ListViewMP3DownloadHolder) {
                holder = (ListViewMP3DownloadHolder) tag;
            } else {
                holder = new ListViewMP3DownloadHolder();
                convertView = mLayoutInflater.inflate(R.layout.listview_download_item, null);
            }
        } else {
            holder = new ListViewMP3DownloadHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_download_item, null);
        }
        holder.tvName = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.tvSizeProgress = (TextView) convertView.findViewById(R.id.tvSizeProgress);
        holder.pbProgress = (ProgressBar) convertView.findViewById(R.id.pbProgress);

        holder.tvName.setText(download.getFileName());
        // Reads "<size label>:  <read> <of> <total>", with both byte counts formatted by
        // SizeUtils.formatMBSize.
        holder.tvSizeProgress.setText(mContext.getString(R.string.lblSizeProgress) + ":  " + SizeUtils.formatMBSize(download.getReadLength()) + " " + mResources.getString(R.string.lblPrepositionOf) + " " + SizeUtils.formatMBSize(download.getFileSize()));

        // Percent done in float arithmetic, e.g. 1,000,000 of 4,000,000 bytes gives 100 /
        // 4,000,000 * 1,000,000 = 25.
        int progress = (int) (100f / download.getFileSize() * download.getReadLength());
        holder.pbProgress.setProgress(progress);

        // Looks up this download's DSLResult through the shared YouDownloader instance; a null
        // result is skipped.
        DSLResult dslResult = YouDownloader.getInstance().getDownloader().getDsl().getResult(download);
        if (dslResult != null) {
            if (dslResult.speed > 0) {

            }
        }


        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Counts only MP3 entries and ignores downloads.
     */
    private int getResultsCount() {
        int count = 0;
        for (Object object : items) {
            if (object instanceof MP3) {
                count++;
            }
        }

        return count;
    }


    /**
     * Swaps a search result for its download in the same slot; search must be in the list, since
     * indexOf gives -1 otherwise and set then throws.
     */
    public void change(MP3 search, DownloadThread download) {
        AnimationUtils.loadAnimation(mContext, R.anim.translation_left_out);
        items.set(items.indexOf(search), download);
    }

    public void setSearchQuery(String searchQuery) {
        this.mSearchQuery = searchQuery;
    }

    /**
     * Copies the MP3 entries into a new list in list order, leaving downloads out.
     */
    public List<MP3> getSearch() {
        List<MP3> search = new ArrayList<MP3>();
        for (Object obj : items) {
            if (obj instanceof MP3) {
                search.add((MP3) obj);
            }
        }
        return search;
    }

    /**
     * Empties the list, then re-adds every download from YouDownloader's threads map whose state
     * is not FINISHED, so running and paused downloads survive a new search, in the map's
     * iteration order.
     */
    public void clear() {
        items.clear();

        Map<DownloadThread, MP3> threadsMap = YouDownloader.getInstance().getThreadsMap();
        Set<Map.Entry<DownloadThread, MP3>> entries = threadsMap.entrySet();

        for (Map.Entry<DownloadThread, MP3> entry : entries) {
            if (!entry.getKey().getState().equals(DownloadThreadState.FINISHED)) {
                items.add(entry.getKey());
            }
        }
    }


    /**
     * Returns the adapter's own list, not a copy, so edits made through it change the rows.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * Returns true only when a player exists and reports that it is playing; the player is hidden
     * in that case and also when isPlaying throws, but not when it is merely idle.
     */
    public boolean stopPlay() {
        try {
            if (mPlayerManager == null)
                return false;
            if (!mPlayerManager.isPlaying()) {
                return false;
            }
        } catch (Exception e) {
            mPlayerManager.hide();
            return false;
        }
        mPlayerManager.hide();
        return true;
    }

    /**
     * Applies highlightSubstring once per query word, splitting the query on space, comma, hyphen
     * and period; each pass works on the output of the previous pass.
     */
    private String highlightWords(String substring, final String whereTo) {
        StringTokenizer stringTokenizer = new StringTokenizer(substring, " ,-.");

        String withHighlightedWords = whereTo;

        while (stringTokenizer.hasMoreElements()) {
            withHighlightedWords = highlightSubstring(stringTokenizer.nextToken(), withHighlightedWords);
        }

        return withHighlightedWords;
    }

    /**
     * Splits the text on the same delimiters and wraps each word that equals the query word, after
     * lowerCase and toEng on both sides; the words are rejoined with single spaces, so the
     * original delimiters become spaces, e.g. the word "live" on "Song - Live." gives "Song <font
     * color='#cb1a1a'>Live</font>".
     */
    private String highlightSubstring(String substring, final String whereTo) {
        StringTokenizer stringTokenizer = new StringTokenizer(whereTo, " ,.-");

        String sSubstr = StringUtils.toEng(StringUtils.lowerCase(substring));


        // Sized by countTokens before iterating, so each token gets exactly one slot.
        String[] data = new String[stringTokenizer.countTokens()];


        int i = 0;

        while (stringTokenizer.hasMoreElements()) {
            String token = stringTokenizer.nextToken();
            String lToken = StringUtils.toEng(StringUtils.lowerCase(token));

            if (lToken.equals(sSubstr)) {
                token = "<font color='#cb1a1a'>" + token + "</font>";
            }

            data[i++] = token;
        }


        return StringUtils.implode(" ", data);
    }
}
