/*
 * Turns registered views into a single-choice group of year buttons. A click resets every
 * registered view to the unselected red shape, reports the year to the listener, then gives the
 * clicked view the selected shape. Set the listener before any click, since serveClick calls it
 * without a null check.
 */
package michal.fuka.youdownloader.view.topyears;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import michal.fuka.downloader.R;
import michal.fuka.mediamus.favorites.FavoriteYears;

public class TopYearsViewHelper {

    public interface TopYearsViewHelperListener {
        public void onClick(FavoriteYears theYear);

    }

    /**
     * Keyed by year, so adding a second view for the same year replaces the first in the map.
     */
    private Map<FavoriteYears, View> buttonMap = new HashMap<FavoriteYears, View>();

    private Context mContext;
    private TopYearsViewHelperListener mTopYearsViewHelperListener;
    private final Drawable[] states;

    public TopYearsViewHelper(Context context) {
        mContext = context;
        // Index 0 is the unselected shape, index 1 the selected one.
        states = new Drawable[]{context.getResources().getDrawable(R.drawable.red_shape), context.getResources().getDrawable(R.drawable.red_shape_sel)};
    }

    public void addButton(View v, final FavoriteYears year) {
        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serveClick(v, year);
            }
        });
        buttonMap.put(year, v);
    }

    private void serveClick(View v, FavoriteYears theYear) {
        for (View b : buttonMap.values()) {
            // Every registered view must be a TextView, or this cast throws.
            TextView tv = (TextView) b;
            // A new drawable from the constant state gives each view its own instance.
            tv.setBackgroundDrawable(states[0].getConstantState().newDrawable());
        }
        mTopYearsViewHelperListener.onClick(theYear);
        v.setBackgroundDrawable(states[1].getConstantState().newDrawable());
    }

    public void setTopYearsViewHelperListener(
            TopYearsViewHelperListener topYearsViewHelperListener) {
        mTopYearsViewHelperListener = topYearsViewHelperListener;
    }

}
