/*
 * Holds a paused-download row's title and its download control view.
 */
package michal.fuka.youdownloader.view.listview.lv_search;

import android.view.View;
import android.widget.TextView;

public class ListViewDownloadPausedHolder {
	public TextView tvTitle;
	public View imgDownload;
}
