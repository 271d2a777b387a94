/*
 * Controls a sliding bar showing download speed and size. showBar slides the bar in and starts a
 * background thread that, once per second, posts a text update from YouDownloader's DSL. That
 * thread hides the bar once no download thread is in DOWNLOADING state. Every view change is
 * posted to a Handler on the context's main looper, so these methods can be called from the worker
 * thread, and mKeepAlive links the running worker to stopUpdater, which hideBar calls first.
 */
package michal.fuka.youdownloader.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import michal.fuka.downloader.DownloadDSL;
import michal.fuka.downloader.DownloadThread;
import michal.fuka.downloader.DownloadThreadState;
import michal.fuka.downloader.R;
import michal.fuka.youdownloader.model.YouDownloader;
import michal.fuka.youdownloader.model.utils.SizeUtils;

public class SpeedBar {

	private Context mContext;
	private Handler mainHandler;
	/**
	 * Flag of the latest worker thread, and because each worker keeps its own reference, replacing
	 * this field cannot revive a stopped worker.
	 */
	private AtomicBoolean mKeepAlive;
	private TextView tvSpeed;
	private RelativeLayout rlSpeedBar;

	public SpeedBar(Context context, RelativeLayout rlSpeedBar) {
		mContext = context;
		this.rlSpeedBar = rlSpeedBar;
		tvSpeed = (TextView) rlSpeedBar.findViewById(R.id.tvSpeed);
		mainHandler = new Handler(context.getMainLooper());
	}

	public void showBar() {
		// The visibility check keeps repeated calls from starting extra updater threads while the
		// bar is shown.
		if (rlSpeedBar.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.translation_bottom_in);
			rlSpeedBar.setVisibility(View.VISIBLE);
			rlSpeedBar.startAnimation(anim);
			startUpdater();
		}
	}

	public void hideBar() {
		stopUpdater();
		final Animation anim = AnimationUtils
				.loadAnimation(mContext, R.anim.translation_bottom_out);
		// When no animation loads, the bar is just made INVISIBLE rather than GONE.
		if (anim != null) {
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				// The bar becomes GONE only after the slide-out ends, so the animation plays on a
				// visible view.
				@Override
				public void onAnimationEnd(Animation animation) {
					Runnable r = new Runnable() {

						@Override
						public void run() {
							rlSpeedBar.setVisibility(View.GONE);
						}
					};
					mainHandler.post(r);
				}
			});
			Runnable r = new Runnable() {

				@Override
				public void run() {
					rlSpeedBar.startAnimation(anim);
				}
			};
			mainHandler.post(r);
		} else {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					rlSpeedBar.setVisibility(View.INVISIBLE);
				}
			};
			mainHandler.post(r);
		}
	}

	
	public void update(final DownloadDSL dsl) {

		Runnable r = new Runnable() {

			@Override
			public void run() {
				// The text is the speed label, the speed as formatted by formatKBSize, the left
				// label and the total size as formatted by formatMBSize, separated by spaces, and
				// the cast to long drops any fraction of the speed.
				tvSpeed.setText(mContext.getResources().getString(R.string.lblspeed)
						+ " "
						+ SizeUtils.formatKBSize((long) dsl.getSpeed())
						+ " "
						+ mContext.getResources().getString(
								R.string.lblLeft)
						+ " "
						+ SizeUtils.formatMBSize(dsl
								.getTotalSize()));
			}
		};
		mainHandler.post(r);
	}

	public void startUpdater() {
		// The worker copies the new flag into a local, so stopUpdater's set(false) on that same
		// object still stops this thread after the field is replaced.
		final AtomicBoolean keepAlive = mKeepAlive = new AtomicBoolean(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (keepAlive.get()) {
					try {
						// Interrupts are swallowed, so the loop ends only when the flag is
						// cleared, and the first update comes about one second after start.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					update(YouDownloader.getInstance().getDownloader().getDsl());
					// hideBar calls stopUpdater, which clears this worker's flag, so the loop
					// exits after this pass.
					if (!somethingIsDownloading())
						hideBar();
				}
			}
		}).start();
	}

	public void stopUpdater() {
		mKeepAlive.set(false);
		// After stopping, a fresh false flag sits in the field until the next startUpdater.
		mKeepAlive = new AtomicBoolean(false);
	}
	
	private boolean somethingIsDownloading() {
		// Only the map's keys are checked, and an empty map counts as nothing downloading.
		if (YouDownloader.getInstance().getThreadsMap().size() != 0) {
			Set<DownloadThread> downloadThreads = YouDownloader.getInstance()
					.getThreadsMap().keySet();
			for (DownloadThread thread : downloadThreads)
				if (thread.getState()
						.equals(DownloadThreadState.DOWNLOADING))
					return true;
		}
		return false;
	}

}
