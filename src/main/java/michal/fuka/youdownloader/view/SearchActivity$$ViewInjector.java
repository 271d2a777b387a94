package michal.fuka.youdownloader.view;

import android.view.View;

import butterknife.ButterKnife;

import michal.fuka.downloader.R;

public class SearchActivity$$ViewInjector {
  /**
   * Every view is required. A missing id throws IllegalStateException naming the field or method,
   * instead of leaving a null field to fail later. Fields are bound in declaration order, and
   * click targets come after them.
   */
  public static void inject(ButterKnife.Finder finder, final michal.fuka.youdownloader.view.SearchActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.rlRoot);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230822' for field 'rlRoot' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The casts are not checked against the layout. A different widget type under this id fails
    // here with ClassCastException.
    target.rlRoot = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.view_search);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230802' for field 'v_search' was not found. If this view is optional add '@Optional' annotation.");
    }
    // v_search and v_searching stay plain View, so any widget type is accepted for these ids.
    target.v_search = view;
    view = finder.findOptionalView(source, R.id.view_searching);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230823' for field 'v_searching' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.v_searching = view;
    view = finder.findOptionalView(source, R.id.rlNoInternetAccess);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230805' for field 'rlNoInternetAccess' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlNoInternetAccess = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.lvMP3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230825' for field 'lvMP3' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lvMP3 = (android.widget.ListView) view;
    view = finder.findOptionalView(source, R.id.ediSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230910' for field 'ediSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ediSearch = (android.widget.EditText) view;
    view = finder.findOptionalView(source, R.id.rlWhisperer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230827' for field 'rlWhisperer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlWhisperer = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.rlWhispererSpace);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230826' for field 'rlWhispererSpace' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlWhispererSpace = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.rlToolsSpace);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230831' for field 'rlToolsSpace' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlToolsSpace = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.rlTools);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230832' for field 'rlTools' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlTools = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.lvWhisperer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230828' for field 'lvWhisperer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lvWhisperer = (android.widget.ListView) view;
    view = finder.findOptionalView(source, R.id.gifLoader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230797' for field 'gifLoader' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Must be a GifDecoderView in the layout, since SearchActivity calls start on it.
    target.gifLoader = (michal.fuka.youdownloader.view.animator.GifDecoderView) view;
    view = finder.findOptionalView(source, R.id.rlInPlayer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230898' for field 'rlPlayer' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The field name differs from its id, rlInPlayer, and the error message uses the field name.
    target.rlPlayer = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.tvSearchCount);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230914' for field 'tvSearchCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvSearchCount = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.tvNoMatch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230830' for field 'tvNoMatch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvNoMatch = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.imgWriting);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230829' for field 'imgWriting' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgWriting = (android.widget.ImageView) view;
    view = finder.findOptionalView(source, R.id.rlSpeedBar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230804' for field 'rlSpeedBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlSpeedBar = (android.widget.RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.webView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230845' for field 'webView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.webView = (android.webkit.WebView) view;
    // Click targets are looked up only to attach listeners; no field keeps them.
    view = finder.findOptionalView(source, R.id.btnSearchMP3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230897' for method 'onSearchMP3' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // onSearchMP3 takes no argument, so the clicked view is dropped. The other handlers
          // receive it as p0.
          target.onSearchMP3();
        }
      });
    view = finder.findOptionalView(source, R.id.tvNoInternetAccess);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230824' for method 'onOpenSettingsClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onOpenSettingsClick(p0
          );
        }
      });
    view = finder.findOptionalView(source, R.id.imgCloseSearching);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230913' for method 'onSearchClose' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSearchClose(p0
          );
        }
      });
    view = finder.findOptionalView(source, R.id.llToolHistory);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230842' for method 'onToolHistoryClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onToolHistoryClick(p0
          );
        }
      });
    view = finder.findOptionalView(source, R.id.llToolFavoritesSongs);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230836' for method 'onToolFavoritesSongsClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onToolFavoritesSongsClick(p0
          );
        }
      });
    view = finder.findOptionalView(source, R.id.llToolLyrics);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230833' for method 'onToolLyricsClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onToolLyricsClick(p0
          );
        }
      });
    view = finder.findOptionalView(source, R.id.llToolFavoritesArtists);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230839' for method 'onToolFavoritesArtistsClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onToolFavoritesArtistsClick(p0
          );
        }
      });
  }

  /**
   * Nulls only the view fields. Click listeners stay attached to their views, and any later use of
   * these fields in SearchActivity throws NullPointerException.
   */
  public static void reset(michal.fuka.youdownloader.view.SearchActivity target) {
    target.rlRoot = null;
    target.v_search = null;
    target.v_searching = null;
    target.rlNoInternetAccess = null;
    target.lvMP3 = null;
    target.ediSearch = null;
    target.rlWhisperer = null;
    target.rlWhispererSpace = null;
    target.rlToolsSpace = null;
    target.rlTools = null;
    target.lvWhisperer = null;
    target.gifLoader = null;
    target.rlPlayer = null;
    target.tvSearchCount = null;
    target.tvNoMatch = null;
    target.imgWriting = null;
    target.rlSpeedBar = null;
    target.webView = null;
  }
}
