/*
 * Binds the lyrics screen's views to the activity's fields and sends taps on the leave button to
 * onLeave. Each lookup goes through the finder and throws IllegalStateException, naming the field
 * or method, when its id is missing; binding stops at that point. reset clears only the six view
 * fields, and the click listener stays on the leave button.
 */
package michal.fuka.youdownloader.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import michal.fuka.downloader.R;

public class LyricsActivity$$ViewInjector {
  /**
   * target is declared final so the anonymous click listener below can call it.
   */
  public static void inject(ButterKnife.Finder finder, final LyricsActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.tvSongName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230811' for field 'tvSongName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvSongName = (TextView) view;
    view = finder.findOptionalView(source, R.id.tvLyricText);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230810' for field 'tvLyricText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvLyricText = (TextView) view;
    view = finder.findOptionalView(source, R.id.imgInterpret);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230812' for field 'imgInterpret' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgInterpret = (ImageView) view;
    view = finder.findOptionalView(source, R.id.pbDownloadingLyrics);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230813' for field 'pbDownloadingLyrics' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.pbDownloadingLyrics = (ProgressBar) view;
    view = finder.findOptionalView(source, R.id.flags_universe);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230809' for field 'flags_universe' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.flags_universe = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.tvTranslate);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230815' for field 'tvTranslate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTranslate = (TextView) view;
    // The leave button is not stored in any field. It is looked up only to attach the click
    // listener, so a missing button is reported against the method name.
    view = finder.findOptionalView(source, R.id.btnLeave);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230794' for method 'onLeave' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // p0 is the clicked view, passed on as onLeave's argument.
          target.onLeave(p0);
        }
      });
  }

  /**
   * Sets the bound fields back to null; any use of them in the activity then fails until inject
   * runs again.
   */
  public static void reset(LyricsActivity target) {
    target.tvSongName = null;
    target.tvLyricText = null;
    target.imgInterpret = null;
    target.pbDownloadingLyrics = null;
    target.flags_universe = null;
    target.tvTranslate = null;
  }
}
