/*
 * Holds a finished-download row's title, play label, and play and open icons.
 */
package michal.fuka.youdownloader.view.listview.lv_search;

import android.widget.ImageView;
import android.widget.TextView;

public class ListViewDownloadFinishedHolder {
	public TextView tvTitle;
	public TextView tvPlay;
	public ImageView imgPlay, imgOpen;
}
