/*
 * Caches the views of one MP3 search row, so getSearchView can reuse them when a recycled row's
 * tag holds an instance of this class.
 */
package michal.fuka.youdownloader.view.listview.lv_search;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListViewSearchAdapterHolder {

    public TextView tvTitle;
    public TextView tvSize;
    public TextView tvDuration;

    public RelativeLayout relDownload;
    public ImageView imgDownload;

    public RelativeLayout relPlay;

    public ImageView imgPlay;

    public TextView tvPlay;
}
