/*
 * Plain public field bundle for one row's views: title, web view, preview image, grab image,
 * animated grab view, grab label and try-count label.
 */
package michal.fuka.youdownloader.view.listview.lv_search;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import michal.fuka.youdownloader.view.animator.GifDecoderView;

public class ListViewYoutubeSearchAdapterHolder {
    
    public TextView tvTitle;
    
    public WebView webView;

    public ImageView imgPreview;
    
    public ImageView imgGrab;
    public GifDecoderView gifGrabbing;
    public TextView tvGrab;
    
    public TextView tvTryCount;

}
