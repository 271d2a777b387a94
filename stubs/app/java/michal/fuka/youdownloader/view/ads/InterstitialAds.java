/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad. The screens that call
 * it run as they would with an ad that never loads.
 */
package michal.fuka.youdownloader.view.ads;

import android.app.Activity;

public class InterstitialAds {

    public InterstitialAds(Activity activity) {
    }

    public void show() {
    }
}
