// Stand-in for the ad service's banner view, not the real ad library: the ad service can't be
// had here. After loadAd it shows a plain band where the banner goes.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The request is ignored and no ad is fetched.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.parseColor("#f2c94c"));
	}
}
