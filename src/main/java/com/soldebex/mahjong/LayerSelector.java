/*
 * Full-screen layout picker with a banner ad. Clicking the turtle image starts MahJong, and
 * clicking the arena image starts ArenaActivity. After either click the selector finishes itself,
 * so it is not kept on the back stack beneath the game.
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
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The Class LayerSelector.
 */
public class LayerSelector extends Activity implements View.OnClickListener{
	
	/** The Constant VERSION_CODE */
	static final int VERSION_CODE = 6;
	
	/** The turtle btn. */
	private ImageView turtleBtn;
	
	/** The arena btn. */
	private ImageView arenaBtn;
	
	/** The back btn. */
	private ImageView backBtn;
	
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
    	setContentView(R.layout.layouts);
    	
    	AdView adView = this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
			.setRequestAgent ("android_studio:ad_template").build();
		
		adView.loadAd(adRequest);
	

    	// Only these two images get this activity as their click listener, so onClick sees just
    	// them.
    	turtleBtn = findViewById(R.id.button_turtle);
    	turtleBtn.setOnClickListener(this);
    	
    	arenaBtn = findViewById(R.id.button_arena);
    	arenaBtn.setOnClickListener(this);
    	
    	prefs = getSharedPreferences("mahjong",Context.MODE_PRIVATE);
    	
    }
    
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		
		// View does not override equals, so this is an identity match between the click source and
		// each stored image.
		if(turtleBtn.equals(v)){
			myIntent = new Intent(this, MahJong.class);
				
			startActivity(myIntent);
			
		} else if(arenaBtn.equals(v)){
			
			myIntent = new Intent(this, ArenaActivity.class);
		
			startActivity(myIntent);	
		}
		// finish runs after startActivity, so pressing Back in the chosen game skips this picker
		// and returns to the screen that opened it.
		finish();
		
	}
}
