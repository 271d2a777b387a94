/*
 * Caches the views of one interpret row, so getView can rebind a recycled row without looking up
 * its children again.
 */
package michal.fuka.youdownloader.view.listview.lv_whisperer;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ListViewWhispererAdapterHolder {

    public ImageView imgPortrait;
    public TextView tvInterpret;
    public TextView tvSongs;
    public ProgressBar pbLoadPortrait;
    public ImageView imgNoPortrait;

}
