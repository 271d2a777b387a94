/*
 * Binds the views of a FavoritesArtistsActivity for ButterKnife. inject looks up the list, loader
 * and empty-message views by id, assigns them to the activity's fields, and wires clicks on the
 * leave button to onBtnLeaveClick. reset clears those three fields again. The ids and field types
 * must match the layout, because the casts are checked only at run time.
 */
package michal.fuka.youdownloader.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import michal.fuka.downloader.R;
import michal.fuka.youdownloader.view.animator.GifDecoderView;

public class FavoritesArtistsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavoritesArtistsActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.lvArtists);
    // Every binding is required: a missing view stops injection with an IllegalStateException
    // naming the id and field, before any later field is set.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.lvArtists + "' for field 'lvArtists' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lvArtists = (ListView) view;
    view = finder.findOptionalView(source, R.id.gifLoader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.gifLoader + "' for field 'gifLoader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.gifLoader = (GifDecoderView) view;
    view = finder.findOptionalView(source, R.id.tvNoFavorites);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.tvNoFavorites + "' for field 'tvNoFavorites' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvNoFavorites = (TextView) view;
    view = finder.findOptionalView(source, R.id.btnLeave);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.btnLeave + "' for method 'onBtnLeaveClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The button itself is not stored, so reset has nothing to clear for it; only the click
    // listener holds the target activity.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBtnLeaveClick(
            p0
          );
        }
      });
  }

  public static void reset(FavoritesArtistsActivity target) {
    target.lvArtists = null;
    target.gifLoader = null;
    target.tvNoFavorites = null;
  }
}
