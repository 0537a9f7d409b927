// Stand-in for the ad SDK's MobileAds (no registry serves the ad SDK): nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	/**
	 * An empty body, unlike the SDK.
	 */
	public static void initialize(Context context, String applicationCode) {
	}
}
