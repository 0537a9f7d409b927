// Stand-in for the ad SDK's AdListener (no registry serves the ad SDK).
package com.google.android.gms.ads;

public abstract class AdListener {

	/**
	 * The SDK's AdListener also has failure callbacks.
	 */
	public void onAdLoaded() {
	}
}
