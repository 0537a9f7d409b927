/*
 * An on-screen air-conditioner remote panel that keeps temperature, fan level, mode, swing and
 * sleep time in SharedPreferences and redraws its views from them. onCreate calls init, which
 * binds the views, starts the banner and interstitial ads, restores saved state through loadData,
 * and only then attaches the click listeners. Each button press goes through onClick: it may
 * vibrate, changes one state field, and calls the matching update method, which redraws and
 * commits that value. Every click then goes to checkClickCount, which decides when to show an
 * interstitial. onResume rereads the rotation, vibration and model-name preferences each time the
 * activity comes to the front.
 */
package com.zenriria.acaire.control;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Created on the first search tap and reused after that; onDestroy dismisses it so it does not
	 * outlive the window.
	 */
	private ProgressDialog progressDialog;
	private TextView txtAutoMode, txtCoolMode, txtDryMode, txtFanMode, txtHeatMode, txtTempValue, txtAcModel, txtSleepTime;
	private ImageView imgFan1, imgFan2, imgFan3, imgSwingIndicator;
	/**
	 * count is the number of clicks since the last interstitial. fanLevel stays within 1..3,
	 * tempLevel within 16..30, and mode within 1..5, where mode selects which of the five mode
	 * icons updateMode highlights.
	 */
	private int count = 0, fanLevel = 1, tempLevel = 30, mode = 1;
	private Button btnFan, btnMode, btnSwingVer, btnSwingHr, btnTurbo, btnSleep;
	private ImageButton btnTempUp, btnTempDown;
	private SharedPreferences sharedPreferences;
	private AdView mGoogleAdView;
	private boolean isVibrate, isSwingEnable;
	private Vibrator vibrator;
	private String sleepTime;
	private InterstitialAd mInterstitialAd, clickAd;
	private AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_remote);
		
		MobileAds.initialize(this, "");
		
		// Must run before the next line, because init is what assigns sharedPreferences.
		init();
		
		// FirstLaunch is set to false only from the dialog's button index 1, so until then the
		// prompt appears on every onCreate.
		boolean isFirstTime=sharedPreferences.getBoolean("FirstLaunch", true);
		if(isFirstTime){
			showRateDialog("Please Help This App. Give Us 5 Stars");
		}
	}

	private void init(){
		
		// The preference file is named after the app name string, so every key below shares one
		// file.
		sharedPreferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mGoogleAdView = (AdView) findViewById(R.id.adView);
		btnFan = (Button) findViewById(R.id.btn_fan); 
		btnMode = (Button) findViewById(R.id.btn_mode); 
		btnSwingVer = (Button) findViewById(R.id.btn_swing_ver); 
		btnSwingHr = (Button) findViewById(R.id.btn_swing_hr); 
		imgFan1 = (ImageView) findViewById(R.id.img_fan_1); 
		imgFan2 = (ImageView) findViewById(R.id.img_fan_2); 
		imgFan3 = (ImageView) findViewById(R.id.img_fan_3); 
		imgSwingIndicator = (ImageView) findViewById(R.id.img_swing_indicator);
		
		txtAutoMode=(TextView)findViewById(R.id.txt_auto_mode);
		txtCoolMode=(TextView)findViewById(R.id.txt_cool_mode);
		txtDryMode=(TextView)findViewById(R.id.txt_dry_mode);
		txtFanMode=(TextView)findViewById(R.id.txt_fan_mode);
		txtHeatMode=(TextView)findViewById(R.id.txt_heat_mode);
		
		txtTempValue=(TextView)findViewById(R.id.txt_degree_value);
		txtAcModel=(TextView)findViewById(R.id.txt_ac_model);
		txtSleepTime=(TextView)findViewById(R.id.txt_sleep_timer);
		
		btnTempUp=(ImageButton)findViewById(R.id.btn_temp_up);
		btnTempDown=(ImageButton)findViewById(R.id.btn_temp_down);
		
		btnTurbo=(Button)findViewById(R.id.btn_turbo);
		btnSleep=(Button)findViewById(R.id.btn_sleep);
		
		// This first interstitial gets adListener, so it is shown as soon as it finishes loading.
		// The copies that checkClickCount creates later have no listener.
		mInterstitialAd = new InterstitialAd(this);
		adRequest = new AdRequest.Builder().build();
		mInterstitialAd.setAdUnitId(AppUtility.HOME_INTERSTATIAL_AD_UNIT_ID);
		mInterstitialAd.setAdListener(adListener);
		mInterstitialAd.loadAd(adRequest);
		
		loadAdView();
		// Runs after all the findViewById calls, because loadData and the update methods it calls
		// write to those views.
		loadData();
		
		btnFan.setOnClickListener(this);
		btnTempDown.setOnClickListener(this);
		btnTempUp.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		btnTurbo.setOnClickListener(this);
		btnSleep.setOnClickListener(this);
		btnSwingVer.setOnClickListener(this);
		btnSwingHr.setOnClickListener(this);
	}
	
	private void loadData(){
		
		// Defaults to 30, the upper limit that the temperature buttons enforce.
		tempLevel = sharedPreferences.getInt("Temp", 30);
		txtTempValue.setText(String.valueOf(tempLevel));
		fanLevel = sharedPreferences.getInt("FanLevel", 1) - 1; // updateFanVisibility() steps it back to the saved level
		mode = sharedPreferences.getInt("Mode", 1);
		isSwingEnable = sharedPreferences.getBoolean("Swing", false);
		// An empty string means no sleep timer is set.
		sleepTime = sharedPreferences.getString("Sleep", "");
		
		// Each update method also commits its value, so restoring state writes the same values
		// straight back.
		updateFanVisibility();
		updateMode();
		updateSwing();
		
		// trim() makes a value of only whitespace count as unset too.
		if(sleepTime.trim().length()==0){
			txtSleepTime.setVisibility(View.GONE);
		}else{
			txtSleepTime.setVisibility(View.VISIBLE);
			txtSleepTime.setText(sleepTime);
		}
	}
	
	private void loadAdView(){
		
		mGoogleAdView.setFocusable(false);
	    // This local request shadows the field of the same name, so the banner and the
	    // interstitial each get their own request.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mGoogleAdView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		
		// Read on every resume, not once, so a value changed while this activity was in the
		// background takes effect on return.
		boolean isRotationDisabled=sharedPreferences.getBoolean("Rotation", false);
		isVibrate=sharedPreferences.getBoolean("Vibrate", false);
		
		if(isRotationDisabled){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		// Shows "AC" until a model name has been stored.
		String acModel = sharedPreferences.getString("AC_model", "AC");
		txtAcModel.setText(acModel);
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		switch (id) {
		
		case R.id.action_rate:
			
			launchAppStoreToRate();
			break;

		case R.id.action_setting:
			
			Intent intentSettings=new Intent(HomeActivity.this,SettingsActivity.class);
			startActivity(intentSettings);
			break;
			
		case R.id.action_tv_search:
			
			if(progressDialog == null){
				progressDialog = DialogUtility.showSimpleProgressDialog(this, "Searching for AC...");
			}
			// If the dialog is already showing, returning here stops a second tap from posting
			// another timer.
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}else{
				return true;
			}
			
			// After 5000 ms the runnable runs on the main thread. The isShowing check stops the
			// toast if the dialog was already dismissed, for example by onDestroy.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
						Toast.makeText(HomeActivity.this, "Success! Connected to your AC.", Toast.LENGTH_SHORT).show();
					}
				}
			}, 5000);
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	private void launchAppStoreToRate() {
		
		// The market: scheme needs an app that handles it; if there is none, startActivity throws
		// ActivityNotFoundException, which is caught below.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);

		} catch (ActivityNotFoundException e) {
			
			Toast.makeText(this, "Google play app not found!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// The flag is static and outlives this instance, so it is cleared here.
		AppUtility.isSettingAdLoaded = false;
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		
		// The 50 ms vibration runs on its own thread so the click handling below is not delayed.
		if(isVibrate && vibrator.hasVibrator()){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					vibrator.vibrate(50);
				}
			}).start();
		}
		switch (view.getId()) {
		
			case R.id.btn_fan:
				updateFanVisibility();
				break;
				
			case R.id.btn_temp_up:
				// Clamped at 30. A press at the limit still redraws and saves the same value.
				if(tempLevel < 30){
					tempLevel++;
				}
				txtTempValue.setText(String.valueOf(tempLevel));
				sharedPreferences.edit().putInt("Temp", tempLevel).commit();
				break;
				
			case R.id.btn_temp_down:
				
				// Clamped at 16, the same floor that turbo sets.
				if(tempLevel > 16){
					tempLevel--;
				}
				txtTempValue.setText(String.valueOf(tempLevel));
				sharedPreferences.edit().putInt("Temp", tempLevel).commit();
				break;
				
			case R.id.btn_mode:
				
				// Cycles 1→2→3→4→5→1.
				if(mode == 5){
					mode = 1;
				}else{
					mode++;
				}
				updateMode();
				break;

			case R.id.btn_swing_ver:
			case R.id.btn_swing_hr:
				
				// Both swing buttons flip the same flag, so either one toggles the single
				// indicator.
				isSwingEnable = isSwingEnable ? false : true;
				updateSwing();
				break;
				
			case R.id.btn_turbo:
				
				// Turbo forces mode 2 (the cool icon) and the minimum temperature. It saves the
				// temperature directly, and updateMode saves the mode.
				mode = 2;
				tempLevel = 16;
				txtTempValue.setText(String.valueOf(tempLevel));
				sharedPreferences.edit().putInt("Temp", tempLevel).commit();
				updateMode();
				break;
				
			case R.id.btn_sleep:
				
				// The label's visibility serves as the "timer set" state: tapping while it is
				// visible clears the stored time, otherwise the picker opens.
				if(txtSleepTime.getVisibility() == View.VISIBLE){
					sleepTime = "";
					txtSleepTime.setVisibility(View.GONE);
					sharedPreferences.edit().putString("Sleep", sleepTime).commit();
				}else{
					showTimePicker();
				}
				break;
		}
		// Runs after every click, including ones that changed nothing, such as a press at a
		// temperature limit.
		checkClickCount();
	}
	
	/**
	 * Advances the level before drawing, which is why loadData saves one less than the stored
	 * level. Example: stored 2 → loadData sets 1 → this makes it 2 again. Stored 3 → 2 → 3.
	 */
	private void updateFanVisibility(){
		
		if(fanLevel == 3){
			fanLevel = 1;
		}else{
			fanLevel++;
		}
		// Level n shows the first n fan images. The rest use INVISIBLE rather than GONE, so the
		// layout keeps their space.
		switch (fanLevel) {
		
			case 1:
				imgFan1.setVisibility(View.VISIBLE);
				imgFan2.setVisibility(View.INVISIBLE);
				imgFan3.setVisibility(View.INVISIBLE);
				break;
	
			case 2:
				imgFan1.setVisibility(View.VISIBLE);
				imgFan2.setVisibility(View.VISIBLE);
				imgFan3.setVisibility(View.INVISIBLE);
				break;
	
			case 3:
				imgFan1.setVisibility(View.VISIBLE);
				imgFan2.setVisibility(View.VISIBLE);
				imgFan3.setVisibility(View.VISIBLE);
				break;
		}
		sharedPreferences.edit().putInt("FanLevel", fanLevel).commit();
	}
	
	private void updateMode(){
		
		// For modes 1..5 exactly one of the five mode icons gets its highlight drawable. Any other
		// value leaves the icons unchanged but is still saved.
		switch (mode) {
			case 1:
	
				txtAutoMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_auto_highlight), null, null);
				txtCoolMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_cool_mode), null, null);
				txtDryMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_dry_mode), null, null);
				txtFanMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_fan_grey), null, null);
				txtHeatMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_heat_mode), null, null);
				break;
	
			case 2:
	
				txtAutoMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_auto_mode), null, null);
				txtCoolMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_cool_highlight), null, null);
				txtDryMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_dry_mode), null, null);
				txtFanMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_fan_grey), null, null);
				txtHeatMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_heat_mode), null, null);
				break;
	
			case 3:
	
				txtAutoMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_auto_mode), null, null);
				txtCoolMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_cool_mode), null, null);
				txtDryMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_dry_highlight), null, null);
				txtFanMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_fan_grey), null, null);
				txtHeatMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_heat_mode), null, null);
				break;
	
			case 4:
	
				txtAutoMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_auto_mode), null, null);
				txtCoolMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_cool_mode), null, null);
				txtDryMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_dry_mode), null, null);
				txtFanMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_fan_highlight), null, null);
				txtHeatMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_heat_mode), null, null);
				break;
			case 5:
	
				txtAutoMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_auto_mode), null, null);
				txtCoolMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_cool_mode), null, null);
				txtDryMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_dry_mode), null, null);
				txtFanMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_fan_grey), null, null);
				txtHeatMode.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.drawable.ic_heat_highlight), null, null);
				break;
		}
		// commit() writes synchronously on the main thread, so the value is on disk before the
		// click handler returns.
		sharedPreferences.edit().putInt("Mode", mode).commit();
	}
	
	private void updateSwing(){
		
		// INVISIBLE keeps the indicator's space in the layout when swing is off.
		if(isSwingEnable){
			imgSwingIndicator.setVisibility(View.VISIBLE);
		}else{
			imgSwingIndicator.setVisibility(View.INVISIBLE);
		}
		
		sharedPreferences.edit().putBoolean("Swing", isSwingEnable).commit();
	}
	
	// Shows an interstitial on the first click and then every 20 clicks, reloading a fresh one each time.
	public void checkClickCount(){
	
		// Trace: click 1 sees count 0, shows, resets, then increments to 1. Clicks 2..20 raise
		// count to 20. Click 21 sees 20 and shows again. So ads appear on clicks 1, 21, 41 and so
		// on.
		if(count == 0 || count == 20){
			if(mInterstitialAd != null){
				mInterstitialAd.show();
				count = 0;
				adRequest = new AdRequest.Builder().build();
				
				// The replacement has no AdListener, so loading it does not show it right away; it
				// waits for the next qualifying click.
				mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId(AppUtility.HOME_INTERSTATIAL_AD_UNIT_ID);
				mInterstitialAd.loadAd(adRequest);
			}
		}
		
		count++;
	}
	
	/**
	 * A field initializer, so it is assigned before onCreate runs and is non-null when init
	 * attaches it.
	 */
	AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			
			if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
				mInterstitialAd.show();
			}
		}
	};
	
	private void showRateDialog(String message){
		
		DialogUtility.showInteractiveAlertDialog(this, message, "Help This App", "YES", "NO", new DialogUtility.IDialogButtonClickListener() {
			
			@Override
			public void onButtonClick(int buttonIndex, String returnValue) {
				
				// Only index 1 opens the store and clears FirstLaunch. Any other index leaves the
				// flag set, so the prompt returns next time.
				if(buttonIndex == 1){
					launchAppStoreToRate();
					sharedPreferences.edit().putBoolean("FirstLaunch", false).commit();
				}
			}
		});
	}
	
	private void showTimePicker(){
		
		// The picker starts at the current time, and the final true argument selects 24-hour mode.
		Calendar calendar = Calendar.getInstance();
	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    int minute = calendar.get(Calendar.MINUTE);
		
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, 0, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Zero-padded as HH:mm, for example hour 7 and minute 5 become "07:05". Saving it
				// makes loadData show the label after a restart.
				sleepTime = String.format("%02d", hourOfDay)+":"+String.format("%02d", minute);
				txtSleepTime.setVisibility(View.VISIBLE);
				txtSleepTime.setText(sleepTime);
				sharedPreferences.edit().putString("Sleep", sleepTime).commit();
			}
		}, hour, minute, true);
		
		timePickerDialog.show();
	}
}
