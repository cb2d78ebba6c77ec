/*
 * Hosts the arena game view full-screen in sensor landscape with a banner ad. It copies the
 * pair-count, time and sound flags from the "mahjong" preferences into the view, and the options
 * menu writes changes to them back. After creation, checkException repeatedly polls the view's
 * isNoException value and the shared static Arena.STATE. One outcome records the arena as the
 * resumable game ("game" = 1). Another resets STATE to 0 and closes the activity. Menu later reads
 * that saved "game" int to choose which activity Resume opens.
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
 * The Class ArenaActivity.
 */
public class ArenaActivity extends Activity {

	/** The game. */
	private Arena game;

	private static int orientation;

	/** The new game state */
	public static boolean isNewGame;

	/** The prefs. */
	private SharedPreferences prefs;

	/** The editor. */
	private SharedPreferences.Editor editor;

	/**
	 * Every post and removal of checkException goes through this handler, which is created on the
	 * thread building the activity, so each poll runs there alongside the view's UI calls.
	 */
	private Handler handler = new Handler();
	private final Handler mTwitterHandler = new Handler();

	// Polls the game state until it is either running or has to be closed
	private Runnable checkException = new Runnable() {

		// Each run first drops any pending copy of itself, so at most one poll stays queued even
		// if another post happened meanwhile.
		public void run() {

			handler.removeCallbacks(checkException);

			// isNoException 2 saves the resume data and stops polling, 1 (or STATE 6) closes the
			// screen, and any other value reposts the check 100 ms later.
			if (game.isNoException != 1 && Arena.STATE != 6) {

				if (game.isNoException == 2) {
					editor = prefs.edit();
					editor.putBoolean("isNewGame", false);
					editor.putInt("game", 1);
					// commit writes synchronously, so Menu's next read of "game" already sees 1
					// and routes Resume here.
					editor.commit();

				} else {
					handler.postDelayed(checkException, 100);
				}
			} else {
				// STATE is static, so it is reset before finishing; left at 6, it could make a
				// later arena screen's first poll close it again.
				Arena.STATE = 0;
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

		setContentView(R.layout.arena);

		AdView adView = this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
			.setRequestAgent ("android_studio:ad_template").build();
		
		adView.loadAd(adRequest);
	

		// game init begin
		game = findViewById(R.id.Arena);
		prefs = getSharedPreferences("mahjong", Context.MODE_PRIVATE);
		// Keys never written fall back to false, so a first run hides pair count and time and
		// plays sound.
		game.isShowPairCount = prefs.getBoolean("paircount", false);
		game.isShowTime = prefs.getBoolean("showtime", false);
		game.isSoundOff = prefs.getBoolean("soundoff", false);
		// game init end

		orientation = prefs.getInt("orientation", 0);
		// Orientation is fixed to landscape; the sensor only chooses between the two landscape
		// sides.
		game.isRequiredOrientation = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		game.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Only finger-down events are checked, and a tap while STATE is 4 or 5 closes the
				// activity; returning false in every case leaves the event to the view's own touch
				// handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (Arena.STATE == 5) {
						finish();
						return false;
					}
					if (Arena.STATE == 4) {
						finish();
						return false;
					}
				}
				return false;
			}
		});

		// Hardware volume keys adjust the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The first poll runs 300 ms after creation; later polls repeat every 100 ms.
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

		// The screen item is consumed without any action.
		case R.id.screen: {
			return true;
		}

		case R.id.pairs: {
			// Each toggle flips the live view flag, then persists it so the next onCreate restores
			// the same setting.
			game.isShowPairCount = !game.isShowPairCount;
			editor = prefs.edit();
			editor.putBoolean("paircount", game.isShowPairCount);
			editor.commit();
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
			// Music is released only when sound is turned off; turning it back on just changes the
			// flag.
			if (game.isSoundOff) {
				game.musicRelease();
			}
			editor = prefs.edit();
			editor.putBoolean("soundoff", game.isSoundOff);
			editor.commit();
			return true;
		}

		case R.id.returnmenu: {
			finish();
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
	protected void onResume() {
		super.onResume();

		// Reread on every resume, so the static flag reflects the latest value written by Menu or
		// by checkException.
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
		// Polling stops while paused, so no check runs against a hidden screen.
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
		// Removing before posting keeps a single pending poll after returning from the stopped
		// state.
		handler.postDelayed(checkException, 100);

	}

}
