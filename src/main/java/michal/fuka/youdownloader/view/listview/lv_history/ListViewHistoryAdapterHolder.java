/*
 * Holds a history row's search query and index text views.
 */
package michal.fuka.youdownloader.view.listview.lv_history;

import android.widget.TextView;

public class ListViewHistoryAdapterHolder {
	public TextView tvSearchQuery ,tvIndex;
}
