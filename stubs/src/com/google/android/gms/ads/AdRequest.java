/*
 * Stand-in for Google Mobile Ads' AdRequest: ads are an outside service and are not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/** Builds a request. */
	public static class Builder {

		/** Takes the request agent; the stand-in has no use for it. */
		public Builder setRequestAgent(String requestAgent) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
