/*
 * Hosts the turtle-layout game view full-screen in sensor landscape. It copies the pair-count,
 * time and sound flags from the "mahjong" preferences into the view, and the options menu writes
 * changes back. checkException keeps polling the view's isNoException value and the static
 * MahJongView.STATE. One result stores the turtle game as resumable ("game" = 0). Another resets
 * STATE and closes the screen. Unlike the arena screen, the banner is requested from the touch
 * listener rather than in onCreate.
 */
package com.soldebex.mahjong;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The Class MahJong.
 */
public class MahJong extends Activity {

	/** The game. */
	private MahJongView game;

	/** The prefs. */
	private SharedPreferences prefs;

	/** The editor. */
	private SharedPreferences.Editor editor;

	/** The new game state */
	public static boolean isNewGame;

	// Handler for controlling MahJong process
	private Handler handler = new Handler();

	/**
	 * Per-instance guard, so the banner is requested at most once for each time this screen is
	 * created.
	 */
	private boolean isAdVisible = false;

	// Polls the game state until it is either running or has to be closed
	private Runnable checkException = new Runnable() {

		public void run() {

			// Dropping any queued copy first keeps at most one poll pending.
			handler.removeCallbacks(checkException);

			// isNoException 1 or STATE 6 closes the screen, 2 records the resume data and ends
			// polling, and anything else checks again 100 ms later.
			if (game.isNoException != 1
					&& MahJongView.STATE != 6) {

				if (game.isNoException == 2) {
					editor = prefs.edit();
					editor.putBoolean("isNewGame", false);
					// 0 is also Menu's default when "game" is missing, so Resume opens this
					// activity both after this write and on a fresh install.
					editor.putInt("game", 0);
					editor.commit();

				} else {
					handler.postDelayed(checkException, 100);
				}
			} else {
				// STATE is static and outlives this activity, so it is cleared before finishing.
				MahJongView.STATE = 0;
				finish();
			}

			Log.i(">>>>>>>", "game.isNoException=" + game.isNoException);

		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.game);

		// game init start
		game = findViewById(R.id.MahJongView);
		prefs = getSharedPreferences("mahjong", Context.MODE_PRIVATE);
		// Missing keys read as false: pair count and time hidden, sound on.
		game.isShowPairCount = prefs.getBoolean("paircount", false);
		game.isShowTime = prefs.getBoolean("showtime", false);
		game.isSoundOff = prefs.getBoolean("soundoff", false);
		// game init end

		game.isRequiredOrientation = false;

		// Landscape only; the sensor picks between its two sides.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		game.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// There is no early return after finish here, so the banner check below still
					// runs on the same tap.
					if (MahJongView.STATE == 5) {
						finish();
					} else if (MahJongView.STATE == 4) {
						finish();
					}

					// the banner is loaded only once the bottom row is cleared
					if (MahJongView.isBottomRowCleared && !isAdVisible) {
						// isBottomRowCleared is static on MahJongView; the first finger-down after
						// it becomes true loads the banner, and isAdVisible blocks any repeat
						// request.
						AdView adView = MahJong.this
								.findViewById(R.id.adView);

						AdRequest adRequest = new AdRequest.Builder()
								.setRequestAgent("android_studio:ad_template")
								.build();

						adView.loadAd(adRequest);
						isAdVisible = true;
					}

				}
				// Returning false leaves every touch to the view's own handling.
				return false;
			}
		});

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// First poll after 300 ms, then every 100 ms until an outcome is reached.
		handler.postDelayed(checkException, 300);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options, menu);
		return true;

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {

		case R.id.newgame: {
			game.Restart();
			return true;
		}

		case R.id.pairs: {
			// The flag is flipped on the view and persisted, so the next onCreate restores it.
			game.isShowPairCount = !game.isShowPairCount;
			editor = prefs.edit();
			editor.putBoolean("paircount", game.isShowPairCount);
			editor.commit();
			return true;
		}

		case R.id.returnmenu: {
			finish();
			return true;
		}

		// Consumed with no action.
		case R.id.screen: {
			return true;
		}

		case R.id.time: {
			game.isShowTime = !game.isShowTime;
			editor = prefs.edit();
			editor.putBoolean("showtime", game.isShowTime);
			editor.commit();
			return true;
		}

		case R.id.sound: {
			game.isSoundOff = !game.isSoundOff;
			// Only turning sound off releases music; turning it on changes just the flag.
			if (game.isSoundOff) {
				game.musicRelease();
			}
			editor = prefs.edit();
			editor.putBoolean("soundoff", game.isSoundOff);
			editor.commit();
			return true;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume from what Menu or checkException last committed.
		isNewGame = prefs.getBoolean("isNewGame", true);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the screen is paused.
		handler.removeCallbacks(checkException);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		handler.removeCallbacks(checkException);
		// Remove then post, so returning leaves exactly one poll scheduled.
		handler.postDelayed(checkException, 100);

	}

}
