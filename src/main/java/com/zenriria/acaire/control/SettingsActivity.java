/*
 * Shows and edits the remote-control settings screen, keeping each value in one SharedPreferences
 * file named after the app. onCreate builds the views through init, which reads the stored TV IP,
 * connection mode, AC model, vibrate and rotation values into fields and labels. Tapping a row
 * opens a DialogUtility picker whose confirm callback updates the field, the label and the stored
 * value together. Checkbox changes are written straight back. An interstitial ad is requested only
 * while AppUtility.isSettingAdLoaded is false, and a banner is loaded in either case.
 */
package com.zenriria.acaire.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private CheckBox chkVibrate, chkRoatation;
	private ProgressDialog progressDialog;

	private SharedPreferences preferences;
	private String ipValue, connectionMode, currentACModel;
	private final String[] CONNECTION_MODE_DATA = new String[] { "IR Port", "IR Blaster", "WiFi" };
	private TextView tvTvIpValue, tvConnectionMode, tvModel;
	private AdView adView;
	private AdRequest adRequest;
	private InterstitialAd mInterstitialAd;
	private AdView mGoogleAdView;
	private int currentModeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		init();
		// The interstitial path ends in loadAdBanner too, so the banner is loaded whichever branch
		// runs.
		if (!AppUtility.isSettingAdLoaded)
			loadInterstatial();
		else
			loadAdBanner();
	}

	private void loadAdBanner() {

		mGoogleAdView = (AdView) findViewById(R.id.adView);
		mGoogleAdView.setFocusable(false);

		AdRequest adRequest = new AdRequest.Builder().build();

		mGoogleAdView.loadAd(adRequest);

	}

	private void loadInterstatial() {
		adRequest = new AdRequest.Builder().build();

		// Create an ad.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Set the AdListener.
		mInterstitialAd.setAdListener(adListener);
		mInterstitialAd.loadAd(adRequest);
		loadAdBanner();

	}

	private void init() {

		preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);

		// A null default lets the label code below tell "never set" apart from a stored address.
		ipValue = preferences.getString("TV_IP", null);
		connectionMode = preferences.getString("Connection", CONNECTION_MODE_DATA[0]);
		// indexOf gives -1 if the stored text matches none of the entries, and that -1 is what the
		// picker gets as its preselected index. For example, "IR Blaster" gives 1.
		currentModeIndex = Arrays.asList(CONNECTION_MODE_DATA).indexOf(connectionMode);

		currentACModel = preferences.getString("AC_model", ACModels.AC_MODELS[0]);

		tvTvIpValue = (TextView) findViewById(R.id.tv_ip_sub_title);
		tvConnectionMode = (TextView) findViewById(R.id.tv_connection_mode_sub_title);
		tvModel = (TextView) findViewById(R.id.tv_model_sub_title);

		adView = (AdView) findViewById(R.id.adView);

		chkRoatation = (CheckBox) findViewById(R.id.chk_rotation);
		chkVibrate = (CheckBox) findViewById(R.id.chk_vibrate);

		findViewById(R.id.rl_tv_ip).setOnClickListener(this);
		findViewById(R.id.rl_tv_model).setOnClickListener(this);
		findViewById(R.id.rl_connection_mode).setOnClickListener(this);

		tvConnectionMode.setText(connectionMode);
		tvModel.setText(currentACModel);

		// A blank or whitespace-only address shows the default subtitle instead of empty text.
		if (ipValue != null && ipValue.trim().length() > 0) {
			tvTvIpValue.setText(ipValue);
		} else {
			tvTvIpValue.setText(getText(R.string.setting_tv_ip_sub_title));
		}

		boolean isVibrate = preferences.getBoolean("Vibrate", false);
		boolean isRotationDisabled = preferences.getBoolean("Rotation", false);

		chkVibrate.setChecked(isVibrate);
		chkRoatation.setChecked(isRotationDisabled);

		// Listeners are attached only after setChecked restores the saved state, so restoring does
		// not fire onCheckedChanged and rewrite the same values.
		chkRoatation.setOnCheckedChangeListener(this);
		chkVibrate.setOnCheckedChangeListener(this);

	}

	private void showIPAddressDialog() {

		DialogUtility.showIPDialog(this, null, "TV IP Address", "OK", "CANCEL", ipValue, new DialogUtility.IDialogButtonClickListener() {

			@Override
			public void onButtonClick(int buttonIndex, String value) {
				// Only button index 1 applies the value; any other index leaves field, label and
				// preferences unchanged.
				if (buttonIndex == 1) {
					ipValue = value;
					if (ipValue != null && ipValue.trim().length() > 0) {
						tvTvIpValue.setText(ipValue);
					} else {
						tvTvIpValue.setText(getText(R.string.setting_tv_ip_sub_title));
					}

					// A blank value is stored as entered, and only its label falls back to the
					// default subtitle; commit writes synchronously before the callback returns.
					preferences.edit().putString("TV_IP", ipValue).commit();

				}
			}
		});
	}

	private void showConnectionModeDialog() {
		DialogUtility.showConnectionModeDialog(this, "Select Connection Mode", "CANCEL", CONNECTION_MODE_DATA, currentModeIndex, new DialogUtility.IDialogButtonClickListener() {

			@Override
			public void onButtonClick(int buttonIndex, String returnValue) {
				if (buttonIndex == 1) {

					preferences.edit().putString("Connection", returnValue).commit();
					// currentModeIndex is kept in step with the stored text so the next dialog
					// opens on the chosen entry.
					currentModeIndex = Arrays.asList(CONNECTION_MODE_DATA).indexOf(returnValue);

					tvConnectionMode.setText(returnValue);

				}

			}
		});
	}

	private void showTvModelDialog() {
		// The same list-picker dialog as the connection mode is reused, fed the AC model list and
		// the index of the current model.
		DialogUtility.showConnectionModeDialog(this, "Select AC Model", "CANCEL", ACModels.AC_MODELS, Arrays.asList(ACModels.AC_MODELS).indexOf(currentACModel), new DialogUtility.IDialogButtonClickListener() {

			@Override
			public void onButtonClick(int buttonIndex, String returnValue) {
				if (buttonIndex == 1) {
					currentACModel = returnValue;
					preferences.edit().putString("AC_model", currentACModel).commit();
					tvModel.setText(currentACModel);
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id of the three rows registered as click targets in init.
		switch (v.getId()) {
		case R.id.rl_connection_mode:
			showConnectionModeDialog();
			break;

		case R.id.rl_tv_ip:
			showIPAddressDialog();
			break;

		case R.id.rl_tv_model:
			showTvModelDialog();
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox id picks the preference key: "Rotation" or "Vibrate".
		switch (buttonView.getId()) {
		case R.id.chk_rotation:
			preferences.edit().putBoolean("Rotation", isChecked).commit();
			break;

		case R.id.chk_vibrate:
			preferences.edit().putBoolean("Vibrate", isChecked).commit();
			break;
		}
	}

	/**
	 * Created as a field initializer, so it exists before onCreate calls loadInterstatial. Once
	 * the ad has loaded, it sets AppUtility.isSettingAdLoaded and shows the ad, so later onCreate
	 * calls load only the banner while that flag stays true.
	 */
	AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			// Show the ad if it's ready.
			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
				AppUtility.isSettingAdLoaded = true;
				mInterstitialAd.show();
			}
		}
	};

}
