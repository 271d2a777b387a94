/*
 * Binds the history list and leave button of a HistoryActivity by id for ButterKnife and makes
 * clicks on the button call onLeave; reset sets both fields back to null. A missing view throws an
 * IllegalStateException naming its id.
 */
package michal.fuka.youdownloader.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import michal.fuka.downloader.R;

public class HistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HistoryActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.lvHistory);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.lvHistory + "' for field 'lvHistory' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lvHistory = (ListView) view;
    view = finder.findOptionalView(source, R.id.btnLeave);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.btnLeave + "' for field 'btnLeave' and method 'onLeave' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The same view object is both stored in the field and given the click listener.
    target.btnLeave = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onLeave(
            p0
          );
        }
      });
  }

  public static void reset(HistoryActivity target) {
    target.lvHistory = null;
    target.btnLeave = null;
  }
}
