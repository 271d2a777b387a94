/*
 * Backs a list that mixes interpret rows and ListViewTopSongHeader rows that show a year. getView
 * checks each item's type, then either reuses the recycled view when its tag holds the matching
 * holder or inflates a new layout. Interpret rows show the name and the comma-joined songs with
 * the search text wrapped in colored font tags by highlightSubstring. They also show a portrait
 * that Picasso loads from a URL built from the Base64-encoded name and an image index, which is
 * picked once per name and kept in interpretsImages. clear empties each interpret's song list in
 * place.
 */
package michal.fuka.youdownloader.view.listview.lv_topsongs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import michal.fuka.downloader.R;
import michal.fuka.mediamus.support.StringUtils;
import michal.fuka.mediamus.whisperer.Interpret;
import michal.fuka.youdownloader.model.utils.Base64Encoder;

public class ListViewTopSongAdapter extends BaseAdapter {

    /**
     * Holds Interpret and ListViewTopSongHeader objects; getView casts any item that is not an
     * Interpret to the header type, so any other type throws ClassCastException.
     */
    private List<Object> mInterpretList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Text to highlight; must not be null, because highlightSubstring calls length() on it for
     * every row.
     */
    private String mSearch;
    /**
     * Keeps the image index chosen for each interpret name, so a row that scrolls away and back
     * asks for the same picture.
     */
    private HashMap<String, Integer> interpretsImages;

    public ListViewTopSongAdapter(List<Object> interpretList, Context context, String search) {
        mInterpretList = interpretList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSearch = search;
        interpretsImages = new HashMap<>();
    }

    /**
     * Only the songs inside each Interpret are cleared; the items stay, so getCount and the header
     * rows are unchanged.
     */
    public void clear() {
        for (Object interpret : mInterpretList)
            if (interpret instanceof Interpret) ((Interpret) interpret).songs.clear();
    }

    @Override
    public int getCount() {
        return mInterpretList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInterpretList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Object object = mInterpretList.get(position);
        if (object instanceof Interpret) {
            Interpret interpret = (Interpret) object;
            ListViewTopSongAdapterHolder holder;
            // The recycled view may belong to the header layout, so its tag type is checked before
            // the view is reused.
            if (v != null && v.getTag() instanceof ListViewTopSongAdapterHolder) {
                holder = (ListViewTopSongAdapterHolder) v.getTag();
            } else {
                holder = new ListViewTopSongAdapterHolder();
                v = mLayoutInflater.inflate(R.layout.list_view_whisperer, null);
                holder.tvInterpret = (TextView) v.findViewById(R.id.tvInterpret);
                holder.tvSongs = (TextView) v.findViewById(R.id.tvSongs);
                holder.imgPortrait = (ImageView) v.findViewById(R.id.imgPortrait);
            }
            // An empty song list yields an empty text rather than a highlighted empty string.
            if (!interpret.songs.isEmpty())
                holder.tvSongs.setText(Html.fromHtml(highlightSubstring(mSearch, StringUtils.implode(", ", interpret.songs), "#ee2d2d")));
            else holder.tvSongs.setText("");
            holder.tvInterpret.setText(Html.fromHtml(highlightSubstring(mSearch, interpret.name, "#cb1a1a")));
            // The name is bold only when the list holds exactly one item, header rows included in
            // that count.
            if (mInterpretList.size() == 1) {
                holder.tvInterpret.setTypeface(holder.tvInterpret.getTypeface(), Typeface.BOLD);
            } else {
                holder.tvInterpret.setTypeface(holder.tvInterpret.getTypeface(), Typeface.NORMAL);
            }
            // Clears the old bitmap so a recycled view does not show the previous interpret's
            // portrait while the new one loads.
            holder.imgPortrait.setImageBitmap(null);
            if (interpretsImages.get(interpret.name) == null)
                interpretsImages.put(interpret.name, (int) (Math.random() * 4));
            String url = "http://203.0.113.10/MP3Downloader/images/" + Base64Encoder.encode(interpret.name) + "/" + String.valueOf(interpretsImages.get(interpret.name)) + ".jpg";
            Picasso.with(mContext).load(url).placeholder(R.drawable.no_portrait).into(holder.imgPortrait);
            // Storing the holder lets the next reuse of this view skip the findViewById calls.
            v.setTag(holder);
        } else {
            ListViewTopSongHeader header = (ListViewTopSongHeader) object;
            ListViewTopSongHeaderHolder holder;
            if (v != null && v.getTag() instanceof ListViewTopSongHeaderHolder) {
                holder = (ListViewTopSongHeaderHolder) v.getTag();
            } else {
                holder = new ListViewTopSongHeaderHolder();
                v = mLayoutInflater.inflate(R.layout.list_view_topsong, null);
                holder.tvYear = (TextView) v.findViewById(R.id.tvYear);
            }
            // Concatenating with "" makes a String; passing the int straight to setText would
            // treat it as a resource id.
            holder.tvYear.setText("" + header.year);
            v.setTag(holder);
        }
        return v;
    }

    private String highlightSubstring(String substring, String whereTo, String hexColor) {
        // With an empty search the text comes back unchanged, without accent conversion.
        if (substring.length() != 0) {
            // convert all accents to normal ("áčé" > "ace")
            whereTo = StringUtils.toEng(whereTo);
            // Pattern.quote makes regex characters in the search text match literally, and
            // Matcher.quoteReplacement keeps any $ or \ in it from being read as group references.
            whereTo = whereTo.replaceAll("(?s)" + Pattern.quote(StringUtils.firstLower(substring)), "<font color='" + hexColor + "'>" + Matcher.quoteReplacement(StringUtils.firstLower(substring)) + "</font>");
            // A text without case, e.g. "2pac", was marked by the line above already.
            if (!StringUtils.firstUpper(substring).equals(StringUtils.firstLower(substring)))
                whereTo = whereTo.replaceAll("(?s)" + Pattern.quote(StringUtils.firstUpper(substring)), "<font color='" + hexColor + "'>" + Matcher.quoteReplacement(StringUtils.firstUpper(substring)) + "</b></font>");
        }
        // The returned string is HTML markup that the caller passes to Html.fromHtml.
        return whereTo;
    }


}
