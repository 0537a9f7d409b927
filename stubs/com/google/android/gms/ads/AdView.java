// Stand-in for the ad SDK's banner AdView (no registry serves the ad SDK): an empty view; a load shows the banner as one log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		// Only logs. The SDK loads over the network.
		Log.i("Ads", "Banner ad shown");
	}
}
