/*
 * Holds the interstitial ad unit IDs and one static flag, which HomeActivity resets to false when
 * it is destroyed.
 */
package com.zenriria.acaire.control;

public class AppUtility {

	public static final String HOME_INTERSTATIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String SETTINGS_INTERSTATIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static boolean isSettingAdLoaded = false;
}
