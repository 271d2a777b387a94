/*
 * Caches a library row's text views and play and open icons.
 */
package michal.fuka.youdownloader.view.listview.lv_downloads;

import android.widget.ImageView;
import android.widget.TextView;

public class ListViewLibraryAdapterHolder {
	public TextView tvName, tvSize, tvPlay;
	public ImageView imgPlay, imgOpen;
}
