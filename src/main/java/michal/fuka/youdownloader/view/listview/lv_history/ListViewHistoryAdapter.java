package michal.fuka.youdownloader.view.listview.lv_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import michal.fuka.downloader.R;

/**
 * One row per stored query, numbered from 1 in the order given.
 */
public class ListViewHistoryAdapter extends BaseAdapter {

    private List<String> mQueries;
    private LayoutInflater mLayoutInflater;

    public ListViewHistoryAdapter(List<String> queries, Context context) {
        mQueries = queries;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mQueries.size();
    }

    @Override
    public Object getItem(int position) {
        return mQueries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ListViewHistoryAdapterHolder holder;
        if (v != null && v.getTag() instanceof ListViewHistoryAdapterHolder) {
            holder = (ListViewHistoryAdapterHolder) v.getTag();
        } else {
            holder = new ListViewHistoryAdapterHolder();
            v = mLayoutInflater.inflate(R.layout.listview_history, null);
            holder.tvIndex = (TextView) v.findViewById(R.id.tvIndex);
            holder.tvSearchQuery = (TextView) v.findViewById(R.id.tvSearchQuery);
            v.setTag(holder);
        }
        holder.tvIndex.setText((position + 1) + ".");
        holder.tvSearchQuery.setText(mQueries.get(position));
        return v;
    }
}
