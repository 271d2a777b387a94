/*
 * Holds the year TextView of a header row so that recycled header views reuse it.
 */
package michal.fuka.youdownloader.view.listview.lv_topsongs;

import android.widget.TextView;

public class ListViewTopSongHeaderHolder {

    public TextView tvYear;

}
