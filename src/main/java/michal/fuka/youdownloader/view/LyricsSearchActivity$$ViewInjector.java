/*
 * Binds the lyrics search screen's views and click handlers onto a LyricsSearchActivity. inject
 * looks up each view by resource id in the given source and throws IllegalStateException when one
 * is absent. It stores the list, search field and loader in the activity's fields and routes the
 * two buttons' clicks to its handler methods, while reset clears the stored fields.
 */
package michal.fuka.youdownloader.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import michal.fuka.downloader.R;
import michal.fuka.youdownloader.view.animator.GifDecoderView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class LyricsSearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LyricsSearchActivity target, Object source) {
    View view;
    // findOptionalView may return null, so each lookup is followed by a null check that turns a
    // missing view into an error naming the field or method it was needed for.
    view = finder.findOptionalView(source, R.id.lvLyrics);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230816' for field 'lvLyrics' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lvLyrics = (ListView) view;
    view = finder.findOptionalView(source, R.id.ediSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230910' for field 'ediSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ediSearch = (EditText) view;
    view = finder.findOptionalView(source, R.id.gifLoader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230797' for field 'gifLoader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.gifLoader = (GifDecoderView) view;
    view = finder.findOptionalView(source, R.id.btnLeave);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230794' for method 'onbtnLeaveClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The leave button is not kept in a field, so only this listener refers to it, forwarding the
    // clicked view to onbtnLeaveClick.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onbtnLeaveClick(p0);
        }
      });
    view = finder.findOptionalView(source, R.id.btnSearchMP3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230897' for method 'onbtnSearchMP3Click' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onbtnSearchMP3Click(p0);
        }
      });
  }

  /**
   * Only the three fields are nulled, and the listeners attached to the two buttons stay in place.
   */
  public static void reset(LyricsSearchActivity target) {
    target.lvLyrics = null;
    target.ediSearch = null;
    target.gifLoader = null;
  }
}
