/*
 * Holds a download row's name, size-progress text and progress bar.
 */
package michal.fuka.youdownloader.view.listview.lv_search;

import android.widget.ProgressBar;
import android.widget.TextView;

public class ListViewMP3DownloadHolder {
	public TextView tvName, tvSizeProgress;
	public ProgressBar pbProgress;
}
