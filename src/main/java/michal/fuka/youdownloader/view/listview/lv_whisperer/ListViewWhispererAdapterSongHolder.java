/*
 * Caches the views of a song row; getView fills only tvSong, so the other two fields stay null.
 */
package michal.fuka.youdownloader.view.listview.lv_whisperer;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ListViewWhispererAdapterSongHolder {

    public ImageView imgPortrait;
    public ProgressBar pbLoadPortrait;
    public TextView tvSong;

}
