/*
 * Binds the activity's views and its leave button. inject looks up each id in the source through
 * the finder and casts the view into the matching TopSongActivity field, throwing
 * IllegalStateException as soon as one is missing. It then sends the button's clicks to onLeave.
 * reset clears the five view fields afterwards.
 */
package michal.fuka.youdownloader.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import michal.fuka.downloader.R;
import michal.fuka.youdownloader.view.animator.GifDecoderView;

public class TopSongActivity$$ViewInjector {
  /**
   * Fields are filled one by one, so when a later view is missing the exception is thrown after
   * the earlier fields are already set. target is final so that the anonymous click listener can
   * reach it.
   */
  public static void inject(ButterKnife.Finder finder, final TopSongActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.lvFavorites);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230796' for field 'lvFavorites' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lvFavorites = (ListView) view;
    view = finder.findOptionalView(source, R.id.gifLoader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230797' for field 'gifLoader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.gifLoader = (GifDecoderView) view;
    view = finder.findOptionalView(source, R.id.tvNoFavorites);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230798' for field 'tvNoFavorites' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvNoFavorites = (TextView) view;
    view = finder.findOptionalView(source, R.id.tvYear1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230847' for field 'tvYear1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvYear1 = (TextView) view;
    view = finder.findOptionalView(source, R.id.tvYear2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230799' for field 'tvYear2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvYear2 = (TextView) view;
    // The button is never stored in a field; it is looked up only to attach the listener, which
    // passes the clicked view on to onLeave.
    view = finder.findOptionalView(source, R.id.btnLeave);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230794' for method 'onLeave' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onLeave(p0);
        }
      });
  }

  /**
   * Nulls only the five view fields and does not remove the click listener that inject put on the
   * button.
   */
  public static void reset(TopSongActivity target) {
    target.lvFavorites = null;
    target.gifLoader = null;
    target.tvNoFavorites = null;
    target.tvYear1 = null;
    target.tvYear2 = null;
  }
}
