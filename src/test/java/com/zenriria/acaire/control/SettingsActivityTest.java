/*
 * Robolectric tests open each settings row, answer its dialog and check both the row's subtitle
 * and the value stored in the shared preferences, reusing the helpers of the remote screen tests.
 * Where a setting affects the remote screen, a home activity is built first and paused and resumed
 * after the change, so the check is that the screen applies the stored value on resume. The last
 * test counts ad log lines to see how often the settings screen shows an interstitial.
 */
package com.zenriria.acaire.control;

import static com.zenriria.acaire.control.HomeActivityTest.ads;
import static com.zenriria.acaire.control.HomeActivityTest.answer;
import static com.zenriria.acaire.control.HomeActivityTest.prefs;
import static com.zenriria.acaire.control.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The row click is expected to show its dialog at once, so the latest alert dialog is the one
	 * it opened.
	 */
	private static AlertDialog open(SettingsActivity activity, int row) {
		activity.findViewById(row).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void chosenModelIsSavedAndShowsOnTheRemoteScreen() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// "Voltas" is the model shown before any choice; list item 2 is expected to be "LG".
		assertEquals("Voltas", text(activity, R.id.tv_model_sub_title));
		AlertDialog dialog = open(activity, R.id.rl_tv_model);
		shadowOf(dialog).clickOnItem(2);
		// Tapping an item closes the list with no OK press needed.
		assertFalse(dialog.isShowing());
		assertEquals("LG", text(activity, R.id.tv_model_sub_title));
		assertEquals("LG", prefs().getString("AC_model", null));

		home.pause().resume();
		assertEquals("LG", text(home.get(), R.id.txt_ac_model));
	}

	@Test
	public void connectionModeIsChosenFromTheList() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// The default is "IR Port", and item 2 of the list is "WiFi".
		assertEquals("IR Port", text(activity, R.id.tv_connection_mode_sub_title));
		shadowOf(open(activity, R.id.rl_connection_mode)).clickOnItem(2);
		assertEquals("WiFi", text(activity, R.id.tv_connection_mode_sub_title));
		assertEquals("WiFi", prefs().getString("Connection", null));
	}

	@Test
	public void tvIpOkSavesTheTypedValueEmptyShowsTheHintCancelKeepsIt() {
		// Storing the address before launch checks that the subtitle and the dialog's field both
		// start from the stored value.
		prefs().edit().putString("TV_IP", "127.0.0.1").commit();
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		assertEquals("127.0.0.1", text(activity, R.id.tv_ip_sub_title));
		AlertDialog dialog = open(activity, R.id.rl_tv_ip);
		EditText field = (EditText) shadowOf(dialog).getView();
		assertEquals("127.0.0.1", field.getText().toString());
		field.setText("127.0.0.2");
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("127.0.0.2", text(activity, R.id.tv_ip_sub_title));
		assertEquals("127.0.0.2", prefs().getString("TV_IP", null));

		dialog = open(activity, R.id.rl_tv_ip);
		((EditText) shadowOf(dialog).getView()).setText("9.9.9.9");
		// Cancel discards the typed text, so subtitle and stored value both stay at the last saved
		// address.
		answer(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("127.0.0.2", text(activity, R.id.tv_ip_sub_title));
		assertEquals("127.0.0.2", prefs().getString("TV_IP", null));

		dialog = open(activity, R.id.rl_tv_ip);
		((EditText) shadowOf(dialog).getView()).setText(" ");
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.setting_tv_ip_sub_title), text(activity, R.id.tv_ip_sub_title));
	}

	@Test
	public void checkBoxesAreSavedAndTheRemoteScreenAppliesThemOnResume() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// Each checkbox click toggles it and is expected to save the new state at once, before any
		// screen resumes.
		activity.findViewById(R.id.chk_vibrate).performClick();
		activity.findViewById(R.id.chk_rotation).performClick();
		assertTrue(prefs().getBoolean("Vibrate", false));
		home.pause().resume();
		// Rotation checked locks the remote screen to portrait; unchecked, it returns to
		// unspecified.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.get().getRequestedOrientation());

		activity.findViewById(R.id.chk_rotation).performClick();
		assertFalse(prefs().getBoolean("Rotation", true));
		home.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, home.get().getRequestedOrientation());
	}

	@Test
	public void interstitialShowsOnceWhileTheRemoteScreenLives() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The static flag outlives activities, so it is set to false before the first settings
		// launch and the counts below start from that state.
		AppUtility.isSettingAdLoaded = false;
		Robolectric.setupActivity(SettingsActivity.class);
		// Each launch logs one banner: one from home, one from settings.
		assertEquals(2, ads("Banner"));
		Robolectric.setupActivity(SettingsActivity.class);
		// Two settings launches add only one interstitial to the one from home, so settings shows
		// one while home lives.
		assertEquals(2, ads("Interstitial"));

		// Once home is destroyed, the next settings launch shows one more.
		home.pause().stop().destroy();
		Robolectric.setupActivity(SettingsActivity.class);
		assertEquals(3, ads("Interstitial"));
	}
}
