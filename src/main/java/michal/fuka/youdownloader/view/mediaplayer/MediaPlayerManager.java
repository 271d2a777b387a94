/*
 * Runs a bottom player panel around one Android MediaPlayer. It finds the panel's controls, loads
 * tracks on a shared single-thread loader and posts the UI changes made off the main thread back
 * through a Handler. play() either loads a new track (releases the old player, builds and prepares
 * a new one, then starts it on the main thread) or resumes the current one. runTimer() starts a
 * background loop that pushes the play position to the labels once a second, and stop() pauses
 * playback and ends that loop through the shared AtomicBoolean. Dragging over the progress area
 * previews a seek time and seeks on release, and hide() stops playback and slides the panel out.
 */
package michal.fuka.youdownloader.view.mediaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import michal.fuka.downloader.R;
import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.youdownloader.model.utils.TimeUtils;
import michal.fuka.youdownloader.view.animator.GifDecoderView;

public class MediaPlayerManager {
	private Context context;
	private RelativeLayout view;

	/**
	 * Flag of the timer loop that is running now; runTimer() and stop() each replace it, so an
	 * older loop sees its own flag turn false.
	 */
	private AtomicBoolean mKeepalive;

	private MediaPlayer mMediaPlayer;
	/**
	 * Kept so that each new MediaPlayer built by a load gets the same buffering listener.
	 */
	private OnBufferingUpdateListener mBufferingListener;

	/** One track loads at a time: a newer load waits for the older one, then releases its player. */
	private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

	private ImageView imgPlay;
	private ProgressBar pbTime;
	private TextView tvTime;
	private TextView tvDuration;
	private RelativeLayout relProgress;
	private GifDecoderView gifLoadMusic;
	private TextView tvError;
	private RelativeLayout relPlayerControls;

	private MP3 mPlayingMP3;
	/**
	 * Index 0 is the icon set by stop(); index 1 is the icon set when a play starts.
	 */
	private final Drawable[] CONTROLS = new Drawable[2];

	private Handler mainHandler;
	private TextView tvGoToTime;
	private RelativeLayout rlLeftTime;
	private RelativeLayout rlRightTime;

	/**
	 * -123 is a sentinel meaning no seek preview is active; while a preview is active the timer
	 * leaves the progress bar alone.
	 */
	private int mGoToTime = -123;
	private final int INVALID_GOTO_TIME = -123;

	public MediaPlayerManager(Context context, RelativeLayout view) {
		super();
		this.context = context;
		this.view = view;

		this.mainHandler = new Handler(context.getMainLooper());

		mMediaPlayer = new MediaPlayer();

		mMediaPlayer.setOnBufferingUpdateListener(mBufferingListener = new OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, final int percent) {

				Runnable r = new Runnable() {

					@Override
					public void run() {
						// Percent of the duration in milliseconds, e.g. a duration of 200000 ms at
						// 25 percent gives 2000 * 25 = 50000.
						int durationLoaded = (int) ((mMediaPlayer.getDuration() / 100f) * percent);

						pbTime.setSecondaryProgress(durationLoaded);
					}
				};
				mainHandler.post(r);
			}
		});

		CONTROLS[0] = context.getResources().getDrawable(R.drawable.control_play_finished);
		CONTROLS[1] = context.getResources().getDrawable(R.drawable.control_pause_finished);

		tvTime = (TextView) view.findViewById(R.id.tvTime);
		tvDuration = (TextView) view.findViewById(R.id.tvDuration);
		pbTime = (ProgressBar) view.findViewById(R.id.pbTime);
		relProgress = (RelativeLayout) view.findViewById(R.id.relProgress);
		imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
		gifLoadMusic = (GifDecoderView) view.findViewById(R.id.gifLoadMusic);
		tvGoToTime = (TextView) view.findViewById(R.id.tvGoToTime);
		relPlayerControls = (RelativeLayout) view.findViewById(R.id.relPlayerControls);
		rlLeftTime = (RelativeLayout) view.findViewById(R.id.rlLeftTime);
		rlRightTime = (RelativeLayout) view.findViewById(R.id.rlRightTime);
		tvError = (TextView) view.findViewById(R.id.tvError);

		gifLoadMusic.start(context, "player_loader.gif");

		// Dragging over the progress bar previews a seek position; releasing seeks there
		relProgress.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					try {
						int width = pbTime.getWidth();
						float percentage = event.getX() / width;

						// Touch x as a fraction of the bar width, e.g. x = 100 on a 400 px bar
						// gives 0.25, and on a 200000 ms track a target of 50000 ms.
						mGoToTime = (int) (mMediaPlayer.getDuration() * percentage);

						// A touch left of the bar gives a negative target and one past its end
						// gives more than the duration; both clear the preview.
						if (mGoToTime < 0 || mGoToTime > mMediaPlayer.getDuration()) {
							tvGoToTime.setVisibility(View.INVISIBLE);
							mGoToTime = INVALID_GOTO_TIME;
							break;
						}

						pbTime.setProgress(mGoToTime);
						LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// The two weights add up to 1, so the split between the left and right
						// boxes follows the finger and moves the preview label with it.
						paramsLeft.weight = 1 - percentage;

						LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsRight.weight = percentage;

						rlLeftTime.setLayoutParams(paramsLeft);
						rlRightTime.setLayoutParams(paramsRight);

						tvGoToTime.setVisibility(View.VISIBLE);
						tvGoToTime.setText(TimeUtils.getDuration(mGoToTime));
					} catch (Exception e) {

					}
					break;
				case MotionEvent.ACTION_UP:
					// Seeks only when a valid preview exists, then resets the sentinel so the
					// timer updates the bar again.
					if (mGoToTime != INVALID_GOTO_TIME) {
						mMediaPlayer.seekTo(mGoToTime);
						tvGoToTime.setVisibility(View.INVISIBLE);
					}
					mGoToTime = INVALID_GOTO_TIME;
					break;
				}

				return false;
			}
		});

		imgPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the player is stopped this replays mPlayingMP3, the same object, so do_play
				// takes the resume branch instead of reloading.
				try {
					if (mMediaPlayer.isPlaying()) {
						stop();
					} else {
						play(mPlayingMP3);
					}
				} catch (Exception e) {
					stop();
				}
			}
		});
	}

	/**
	 * Each call builds a new MP3, so playing the same file twice still reloads it, because do_play
	 * compares tracks by reference.
	 */
	public void play(File file) {
		MP3 mp3 = new MP3();
		mp3.setTitle(file.getName());
		mp3.setUrl(file.getAbsolutePath());
		play(mp3);
	}

	/**
	 * Exceptions thrown on the calling thread show the error text in place of the controls.
	 */
	public void play(MP3 mp3) {
		try {
			do_play(mp3);
		} catch (Exception e1) {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					gifLoadMusic.setVisibility(View.INVISIBLE);
					tvError.setVisibility(View.VISIBLE);
					relPlayerControls.setVisibility(View.INVISIBLE);
				}
			};
			mainHandler.post(r);
		}
	}

	/**
	 * Touches views directly, so it must run on the main thread; only the prepare step moves to
	 * the loader.
	 */
	private void do_play(final MP3 mp3) {
		relPlayerControls.setVisibility(View.INVISIBLE);
		gifLoadMusic.setVisibility(View.VISIBLE);
		tvError.setVisibility(View.INVISIBLE);

		showMediaPlayer();
		imgPlay.setImageDrawable(CONTROLS[1]);

		// Reference comparison: a different MP3 object with the same url still triggers a full
		// reload.
		if (mPlayingMP3 == null || mPlayingMP3 != mp3) {
			final Runnable r2 = new Runnable() {

				@Override
				public void run() {
					try {
						// Another track asked for during the load owns the player and the panel now.
						if (mPlayingMP3 != mp3)
							return;
						gifLoadMusic.setVisibility(View.INVISIBLE);
						relPlayerControls.setVisibility(View.VISIBLE);
						int duration = mMediaPlayer.getDuration();
						tvDuration.setText(TimeUtils.getDuration(duration));
						pbTime.setMax(duration);
						// Paused during the load: shown ready, and the next play starts it.
						if (mp3.isPlaying) {
							mMediaPlayer.start();
							runTimer();
						}
					} catch (Exception e) {

					}
				}
			};

			// prepare() blocks until the source is ready, so loading runs on a worker thread; the
			// start and UI changes are posted to the main thread.
			Runnable r1 = new Runnable() {

				@Override
				public void run() {
					try {
						// The old player is released even if it is paused; an
						// IllegalStateException is logged so that the new player is still built.
						try {
							if (mMediaPlayer.isPlaying()) {
								mMediaPlayer.stop();
								mMediaPlayer.reset();
							}
							mMediaPlayer.release();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						// Replaced on the loader thread, while the main thread and the timer loop
						// read the field.
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// Kept for a replay from the start; the next track's load releases it.
								stop();
							}
						});
						mMediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
						}
						mMediaPlayer.setDataSource(mp3.getUrl());
						// Blocks the loader thread until the source is ready; any failure shows
						// the error text.
						mMediaPlayer.prepare();
						mainHandler.post(r2);
					} catch (Exception e) {
						Runnable r = new Runnable() {

							@Override
							public void run() {
								gifLoadMusic.setVisibility(View.INVISIBLE);
								tvError.setVisibility(View.VISIBLE);
								relPlayerControls.setVisibility(View.INVISIBLE);
							}
						};
						mainHandler.post(r);
					}

				}
			};

			LOADER.execute(r1);

			// Set on the calling thread right after queuing, so r2's ownership check sees the
			// newest request. isPlaying is true before the load ends, so r2 starts playback unless
			// stop() cleared it first.
			mPlayingMP3 = mp3;
			mp3.isPlaying = true;
			if (mMediaPlayerManagerListener != null)
				mMediaPlayerManagerListener.onPlay();
		} else {
			// Resume branch: the player is already prepared for this track, so it starts at once
			// and the timer restarts.
			mPlayingMP3.isPlaying = true;
			mMediaPlayer.start();
			int duration = mMediaPlayer.getDuration();
			tvDuration.setText(TimeUtils.getDuration(duration));
			pbTime.setMax(duration);
			runTimer();
			relPlayerControls.setVisibility(View.VISIBLE);
			gifLoadMusic.setVisibility(View.GONE);

			if (mMediaPlayerManagerListener != null)
				mMediaPlayerManagerListener.onPlay();
		}
	}

	@SuppressWarnings("unused")
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rlLeftTime.getWindowToken(), 0);
	}

	private void runTimer() {
		// Each loop reads its own flag, which stop() or the next runTimer sets false.
		if (mKeepalive != null)
			mKeepalive.set(false);
		// The local copy ties this loop to its own flag even after mKeepalive is replaced.
		final AtomicBoolean keepalive = mKeepalive = new AtomicBoolean(true);

		Runnable r = new Runnable() {

			@Override
			public void run() {
				while (keepalive.get()) {
					Runnable r = null;
					try {
						// The first update comes one second after the start; an interrupt only
						// cuts that wait short.
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}

					try {
						// Runs off the main thread; exceptions, e.g. from a player released by a
						// load, are swallowed and the loop carries on.
						if (mMediaPlayer.isPlaying()) {
							r = new Runnable() {

								@Override
								public void run() {
									int currentPosition = mMediaPlayer.getCurrentPosition();
									tvTime.setText(TimeUtils.getDuration(currentPosition));
									if (mGoToTime == INVALID_GOTO_TIME)
										pbTime.setProgress(currentPosition);
								}
							};
							mainHandler.post(r);
						}
					} catch (Exception e) {
					}
				}
			}
		};
		new Thread(r).start();
	}

	private void showMediaPlayer() {
		// Slides the panel in only if it is not already shown.
		if (view.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.translation_bottom_in);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(anim);
		}
	}

	private boolean mIsHiding;

	public void hide() {
		stop();

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.translation_bottom_out);

		// The slide-out starts only when no hide is running; its end posts GONE and clears
		// mIsHiding.
		if (anim != null && !mIsHiding) {
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Runnable r = new Runnable() {

						@Override
						public void run() {
							view.setVisibility(View.GONE);
						}
					};
					mainHandler.post(r);
					mIsHiding = false;
				}
			});

			view.startAnimation(anim);
		} else {
			view.setVisibility(View.INVISIBLE);
			mIsHiding = false;
		}
		// hide() leaves mIsHiding true; the animation end listener is what clears it.
		mIsHiding = true;
	}

	/**
	 * Reports whether the panel is visible, not whether audio plays: a paused track with its panel
	 * shown gives true.
	 */
	public boolean isPlaying() {
		return view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Pauses rather than stops, so the prepared player keeps its position and the resume branch
	 * can continue from it. Called on completion, from the play button and from hide().
	 */
	public void stop() {
		if (mPlayingMP3 != null)
			mPlayingMP3.isPlaying = false;
		imgPlay.setImageDrawable(CONTROLS[0]);
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		} catch (IllegalStateException e) {
		}

		if (gifLoadMusic != null)
			gifLoadMusic.setVisibility(View.GONE);
		if (mMediaPlayerManagerListener != null)
			mMediaPlayerManagerListener.onPause();
		if (mKeepalive != null)
			mKeepalive.set(false);
		// A fresh false flag, so a later stop() never touches a flag that a newer loop owns.
		mKeepalive = new AtomicBoolean(false);
	}

	/**
	 * Optional; when null, no play or pause callbacks are made.
	 */
	private MediaPlayerManagerListener mMediaPlayerManagerListener;

	/**
	 * onPlay fires when a play is requested, before a new track has finished loading; onPause
	 * fires from every stop(), including completion and hide().
	 */
	public interface MediaPlayerManagerListener {
		void onPlay();

		void onPause();
	}

	public void setMediaPlayerManagerListener(MediaPlayerManagerListener mediaPlayerManagerListener) {
		this.mMediaPlayerManagerListener = mediaPlayerManagerListener;
	}

}
