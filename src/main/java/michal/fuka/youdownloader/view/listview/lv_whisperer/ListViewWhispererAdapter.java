/*
 * Feeds a suggestion list where the interprets come first and the song strings from setSongs
 * follow. Position p below mInterpretList.size() is an interpret, and any later position maps to
 * songs.get(p - mInterpretList.size()). For example, with 3 interprets and 2 songs getCount is 5,
 * and position 4 gives songs.get(1). Song rows use their own layout and holder, while interpret
 * rows are bound with the same highlighting and Picasso portrait logic as the top songs adapter,
 * plus a loading spinner and a no-portrait image that each bind may hide.
 */
package michal.fuka.youdownloader.view.listview.lv_whisperer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import michal.fuka.downloader.R;
import michal.fuka.mediamus.support.StringUtils;
import michal.fuka.mediamus.whisperer.Interpret;
import michal.fuka.youdownloader.model.utils.Base64Encoder;

public class ListViewWhispererAdapter extends BaseAdapter {

    /**
     * Fixes the first positions of the list; every song position is offset by its size.
     */
    private List<Interpret> mInterpretList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String mSearch;
    private boolean showSongs;
    /**
     * Null until setSongs is called; getCount treats null as zero songs.
     */
    private List<String> songs;
    /**
     * Positions stored as decimal strings, for example "4"; the spinner of an interpret row stays
     * untouched only while its position is in this list, which starts empty.
     */
    private List<String> mLoadingImagesPositions;
    /**
     * Remembers the image index chosen per interpret name, so a rebound row asks for the same
     * picture again.
     */
    private HashMap<String, Integer> interpretsImages;

    public ListViewWhispererAdapter(List<Interpret> interpretList, Context context, String search) {
        mInterpretList = interpretList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSearch = search;
        mLoadingImagesPositions = new ArrayList<>();
        interpretsImages = new HashMap<>();
    }

    /**
     * Empties each interpret's songs in place; the list given to setSongs is not touched.
     */
    public void clear() {
        for (Object interpret : mInterpretList)
            if (interpret instanceof Interpret) ((Interpret) interpret).songs.clear();
    }

    /**
     * Keeps the reference, so later changes to that list change getCount and the song positions.
     */
    public void setSongs(List<String> songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        int count = mInterpretList.size();
        count = count + (songs == null ? 0 : songs.size());
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns a String for song positions and an Interpret otherwise, so callers must check
        // the type.
        return position >= mInterpretList.size() ? songs.get(position - mInterpretList.size()) : mInterpretList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (position >= mInterpretList.size()) {
            String song = songs.get(position - mInterpretList.size());
            ListViewWhispererAdapterSongHolder holder;
            // A recycled view may come from the interpret layout, so its tag type decides whether
            // it can be reused.
            if (v != null && v.getTag() instanceof ListViewWhispererAdapterSongHolder) {
                holder = (ListViewWhispererAdapterSongHolder) v.getTag();
            } else {
                holder = new ListViewWhispererAdapterSongHolder();
                v = mLayoutInflater.inflate(R.layout.list_view_whisperer_song, null);
                holder.tvSong = (TextView) v.findViewById(R.id.tvSong);
            }
            holder.tvSong.setText(song);
            v.setTag(holder);
        } else {
            Interpret interpret = mInterpretList.get(position);
            ListViewWhispererAdapterHolder holder;
            if (v != null && v.getTag() instanceof ListViewWhispererAdapterHolder) {
                holder = (ListViewWhispererAdapterHolder) v.getTag();
            } else {
                holder = new ListViewWhispererAdapterHolder();
                v = mLayoutInflater.inflate(R.layout.list_view_whisperer, null);
                holder.tvInterpret = (TextView) v.findViewById(R.id.tvInterpret);
                holder.tvSongs = (TextView) v.findViewById(R.id.tvSongs);
                holder.imgPortrait = (ImageView) v.findViewById(R.id.imgPortrait);
                holder.pbLoadPortrait = (ProgressBar) v.findViewById(R.id.pbLoadPortrait);
                holder.imgNoPortrait = (ImageView) v.findViewById(R.id.imgNoPortrait);
            }
            // indexOf compares strings, so a stored position must be the same decimal text as
            // position + "" to match.
            if (mLoadingImagesPositions.indexOf(position + "") == -1)
                holder.pbLoadPortrait.setVisibility(View.INVISIBLE);
            // The no-portrait image is hidden on every bind, so a recycled row does not keep it
            // visible.
            holder.imgNoPortrait.setVisibility(View.INVISIBLE);
            if (!interpret.songs.isEmpty())
                holder.tvSongs.setText(Html.fromHtml(highlightSubstring(mSearch, StringUtils.implode(", ", interpret.songs), "#ee2d2d")));
            else holder.tvSongs.setText("");
            holder.tvInterpret.setText(Html.fromHtml(highlightSubstring(mSearch, interpret.name, "#cb1a1a")));
            // The name is bold only when exactly one interpret is listed; song rows do not count
            // here.
            if (mInterpretList.size() == 1) {
                holder.tvInterpret.setTypeface(holder.tvInterpret.getTypeface(), Typeface.BOLD);
            } else {
                holder.tvInterpret.setTypeface(holder.tvInterpret.getTypeface(), Typeface.NORMAL);
            }
            // Clears the previous bitmap so a recycled row shows only the placeholder until
            // Picasso delivers the new image.
            holder.imgPortrait.setImageBitmap(null);
            if (interpretsImages.get(interpret.name) == null)
                interpretsImages.put(interpret.name, (int) (Math.random() * 4));
            String url = "http://203.0.113.10/MP3Downloader/images/" + Base64Encoder.encode(interpret.name) + "/" + String.valueOf(interpretsImages.get(interpret.name)) + ".jpg";
            Picasso.with(mContext).load(url).placeholder(R.drawable.no_portrait).into(holder.imgPortrait);
            v.setTag(holder);
        }
        return v;
    }

    private String highlightSubstring(String substring, String whereTo, String hexColor) {
        // An empty search skips both the accent conversion and the highlighting.
        if (substring.length() != 0) {
            // convert all accents to normal ("áčé" > "ace")
            whereTo = StringUtils.toEng(whereTo);
            // Quoting the pattern and the replacement makes characters such as . or $ in the
            // search text count literally.
            whereTo = whereTo.replaceAll("(?s)" + Pattern.quote(StringUtils.firstLower(substring)), "<font color='" + hexColor + "'>" + Matcher.quoteReplacement(StringUtils.firstLower(substring)) + "</font>");
            // A text without case, e.g. "2pac", was marked by the line above already.
            if (!StringUtils.firstUpper(substring).equals(StringUtils.firstLower(substring)))
                whereTo = whereTo.replaceAll("(?s)" + Pattern.quote(StringUtils.firstUpper(substring)), "<font color='" + hexColor + "'>" + Matcher.quoteReplacement(StringUtils.firstUpper(substring)) + "</b></font>");
        }
        // The result is HTML markup that the caller passes to Html.fromHtml.
        return whereTo;
    }
}
