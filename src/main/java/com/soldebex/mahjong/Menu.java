/*
 * Entry screen that initialises the mobile ads SDK and shows a banner with three buttons. New game
 * sets "isNewGame" true and opens LayerSelector. Resume sets it false and opens MahJong or
 * ArenaActivity, chosen by the saved "game" int that the game screens write. The third button
 * flips the stored "soundoff" flag, which the game screens read in onCreate.
 */
package com.soldebex.mahjong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * The Class Menu.
 */
public class Menu extends Activity implements View.OnClickListener {

	static final int VERSION_CODE = 10;

	/** The newgame btn. */
	private Button newgameBtn;

	/** The resume btn. */
	private Button resumeBtn;

	/** The sound btn. */
	private Button soundBtn;

	/** The my intent. */
	private Intent myIntent;

	/** The prefs. */
	private SharedPreferences prefs;

	/** The editor. */
	private SharedPreferences.Editor editor;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.menu);

		// The SDK is initialised before the banner request just below.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		AdView adView = this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
			.setRequestAgent ("android_studio:ad_template").build();
		
		adView.loadAd(adRequest);
	

		newgameBtn = findViewById(R.id.button_newgame);
		newgameBtn.setOnClickListener(this);

		resumeBtn = findViewById(R.id.button_oldgame);
		resumeBtn.setOnClickListener(this);

		// soundBtn is bound to button_quit, and its click toggles sound rather than leaving the
		// app.
		soundBtn = findViewById(R.id.button_quit);
		soundBtn.setOnClickListener(this);

		prefs = getSharedPreferences("mahjong", Context.MODE_PRIVATE);

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {

		if (newgameBtn.equals(v)) {
			myIntent = new Intent(this, LayerSelector.class);

			editor = prefs.edit();
			editor.putBoolean("isNewGame", true);
			// commit is synchronous, so the value is stored before the next screen reads it in
			// onResume.
			editor.commit();

			startActivity(myIntent);

		} else if (resumeBtn.equals(v)) {

			// check which game is running - arena or turtle
			if (prefs.getInt("game", 0) == 0) {
				// A missing "game" key reads as 0, so with nothing saved Resume opens MahJong;
				// only a stored 1 opens ArenaActivity.
				myIntent = new Intent(this, MahJong.class);
			} else {
				myIntent = new Intent(this, ArenaActivity.class);
			}

			editor = prefs.edit();
			editor.putBoolean("isNewGame", false);

			editor.commit();

			startActivity(myIntent);
		} else if (soundBtn.equals(v)) {

			// Inverts the stored flag; a missing key counts as false, so the first press stores
			// true and mutes.
			boolean isSoundOff = !prefs.getBoolean("soundoff", false);
			editor = prefs.edit();
			editor.putBoolean("soundoff", isSoundOff);
			editor.commit();

			// A toast appears only when muting; unmuting is silent.
			if (isSoundOff) {
				Toast.makeText(getApplicationContext(),
						getApplicationContext().getString(R.string.muted),
						Toast.LENGTH_SHORT).show();

			}

		}

	}

}
