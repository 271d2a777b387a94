/*
 * Binds the main screen's views onto a MainActivity. inject finds each view by resource id in the
 * source and throws IllegalStateException naming the field or method when one is absent. It stores
 * the three buttons and the update layout in fields and forwards clicks on the three buttons and
 * on tvActualize to the activity's handlers, while reset nulls the stored fields.
 */
package michal.fuka.youdownloader.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import michal.fuka.downloader.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    // Each lookup is cast to the field's widget type only after its null check, so a view of
    // another widget type under that id would fail with ClassCastException.
    view = finder.findOptionalView(source, R.id.btnSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230817' for field 'btnSearch' and method 'onBtnSearchClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnSearch = (Button) view;
    // The listener holds target, so it keeps calling the activity even after reset clears the
    // fields.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBtnSearchClick(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.btnSLibrary);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230818' for field 'btnSLibrary' and method 'onBtnLibraryClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnSLibrary = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBtnLibraryClick(p0);
        }
      });
    // rlActualize gets a field but no listener, since only its visibility is changed by the
    // activity.
    view = finder.findOptionalView(source, R.id.rlActualize);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230820' for field 'rlActualize' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlActualize = (RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.btnActualize);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230819' for field 'btnActualize' and method 'onBtnActualizeClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnActualize = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBtnActualizeClick(p0);
        }
      });
    // tvActualize is bound only for its click, which leads to the same store-opening path as
    // btnActualize.
    view = finder.findOptionalView(source, R.id.tvActualize);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230860' for method 'onActualizeClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onActualizeClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared, and the four click listeners remain set on their views.
   */
  public static void reset(MainActivity target) {
    target.btnSearch = null;
    target.btnSLibrary = null;
    target.rlActualize = null;
    target.btnActualize = null;
  }
}
