/*
 * Binds the library screen's views to the activity's fields. inject looks up each id through the
 * given finder, casts the view to the field's type and stores it. It throws IllegalStateException
 * on the first id that is missing, so any field after that one stays unset. reset sets the same
 * five fields back to null.
 */
package michal.fuka.youdownloader.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import michal.fuka.downloader.R;

public class LibraryActivity$$ViewInjector {
  /**
   * source is what the finder searches, and it is passed straight to findOptionalView. That lookup
   * returns null instead of failing, so each required field checks for null itself.
   */
  public static void inject(ButterKnife.Finder finder, final LibraryActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.lvLibrary);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230803' for field 'lvLibrary' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lvLibrary = (ListView) view;
    // The rlPlayer field is filled from the rlInPlayer id, not from an id with the same name.
    view = finder.findOptionalView(source, R.id.rlInPlayer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230898' for field 'rlPlayer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlPlayer = (RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.tvNoMedia);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230806' for field 'tvNoMedia' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvNoMedia = (TextView) view;
    view = finder.findOptionalView(source, R.id.rlSpeedBar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230804' for field 'rlSpeedBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlSpeedBar = (RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.ediFilter);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230896' for field 'ediFilter' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ediFilter = (EditText) view;
  }

  public static void reset(LibraryActivity target) {
    target.lvLibrary = null;
    target.rlPlayer = null;
    target.tvNoMedia = null;
    target.rlSpeedBar = null;
    target.ediFilter = null;
  }
}
