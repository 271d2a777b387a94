/*
 * A year section marker in the top songs list; the adapter shows year as the row text.
 */
package michal.fuka.youdownloader.view.listview.lv_topsongs;

public class ListViewTopSongHeader {

    public int year;

    public ListViewTopSongHeader(int year) {
        this.year = year;
    }

}
