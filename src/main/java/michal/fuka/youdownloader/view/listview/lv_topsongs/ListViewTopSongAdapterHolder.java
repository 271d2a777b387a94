/*
 * Caches the portrait and text views of one interpret row, so rebinding a recycled row avoids
 * lookups.
 */
package michal.fuka.youdownloader.view.listview.lv_topsongs;

import android.widget.ImageView;
import android.widget.TextView;

public class ListViewTopSongAdapterHolder {

    public ImageView imgPortrait;
    public TextView tvInterpret;
    public TextView tvSongs;

}
