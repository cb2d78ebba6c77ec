/*
 * Stand-in for Google Mobile Ads' AdView: ads are an outside service and are not rebuilt here.
 * A plain View that keeps the last request it was given and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/** The last request loaded, or null. */
	public AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps the request; no ad is fetched. */
	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
