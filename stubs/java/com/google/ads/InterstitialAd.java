// Stand-in for the ad service's full-screen ad, not the real ad library: the ad service can't be
// had here. It shows nothing; loadAd only logs that a request arrived.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {

	/**
	 * The activity argument is not kept.
	 */
	public InterstitialAd(Activity activity) {
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "loadAd");
	}
}
