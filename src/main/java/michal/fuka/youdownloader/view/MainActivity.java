/*
 * Runs the start screen: it loads Config, then shows either the search and library buttons or only
 * an update button depending on Config.MUST_UPDATE. An update banner is added when
 * Config.SHOULD_UPDATE is set. showVersionView runs once right away and again from the Config
 * listener, so the layout follows the flags as they stand at each call. Both update paths open the
 * store page and then close this screen.
 */
package michal.fuka.youdownloader.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import michal.fuka.downloader.R;
import michal.fuka.youdownloader.config.Config;
import michal.fuka.youdownloader.view.ads.InterstitialAds;

public class MainActivity extends Activity {

	@InjectView(R.id.btnSearch)
	Button btnSearch;
	@InjectView(R.id.btnSLibrary)
	Button btnSLibrary;
	@InjectView(R.id.rlActualize)
	RelativeLayout rlActualize;
	@InjectView(R.id.btnActualize)
	Button btnActualize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, and here that happens even
		// before super.onCreate.
		requestFullScreen();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.inject(this);

		// showVersionView is called both here, with the flags as they are now, and from the
		// listener registered in checkNewVersion.
		Config.load(this.getApplicationContext());
		checkNewVersion();
		showVersionView();

		InterstitialAds interstitialAds = new InterstitialAds(this);
		interstitialAds.show();
	}

	private void checkNewVersion() {
		Config.setConfigListener(new Config.ConfigListener() {

			@Override
			public void onConfigLoad() {
				showVersionView();
			}
		});
	}

	private void showVersionView() {
		// Going through runOnUiThread lets onConfigLoad call this from any thread, and on the UI
		// thread it runs at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// MUST_UPDATE takes priority over SHOULD_UPDATE, and rlActualize is left as it is
				// in this branch.
				if (Config.MUST_UPDATE) {
					btnSearch.setVisibility(View.GONE);
					btnSLibrary.setVisibility(View.GONE);
					btnActualize.setVisibility(View.VISIBLE);
				} else {
					btnSearch.setVisibility(View.VISIBLE);
					btnSLibrary.setVisibility(View.VISIBLE);
					btnActualize.setVisibility(View.GONE);
					if (Config.SHOULD_UPDATE)
						rlActualize.setVisibility(View.VISIBLE);
					else
						rlActualize.setVisibility(View.GONE);
				}
			}
		});
	}

	private void requestFullScreen() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@OnClick(R.id.btnSearch)
	void onBtnSearchClick(View btn) {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
		// Both navigation buttons slide the new screen in with the same pair of animations.
		overridePendingTransition(R.anim.translation_left_in,
				R.anim.translation_left_out);

	}

	@OnClick(R.id.btnSLibrary)
	void onBtnLibraryClick(View btn) {
		Intent intent = new Intent(this, LibraryActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.translation_left_in,
				R.anim.translation_left_out);
	}

	@OnClick(R.id.btnActualize)
	void onBtnActualizeClick(View view) {
		String appName = "michal.fuka.mp3downloaderx";
		openOnGoogleMarket(appName);
	}

	@OnClick(R.id.tvActualize)
	void onActualizeClick(View view) {
		String appName = "michal.fuka.mp3downloaderx";
		openOnGoogleMarket(appName);
	}

	private void openOnGoogleMarket(String appName) {
		try {
			// Tries the market: scheme first, and falls back to the web store address when no
			// activity handles it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ appName)));
		} catch (ActivityNotFoundException anfe) {
			// no store app installed, open the store page in a browser
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
					+ appName)));
		}
		// finish runs after either intent, so this screen closes whenever the store is opened,
		// though an exception from the fallback startActivity would skip it.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
