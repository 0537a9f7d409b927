/*
 * Robolectric tests drive the remote-control screen through its buttons, menu and dialogs and
 * check both what it displays and what it writes to the app's shared preferences. Helpers read
 * that preferences file, view text, the number of visible fan bars and the top icon of a mode
 * label, so each test can compare screen state with stored state. Some tests close an activity and
 * launch a new one to check that stored values come back. The ad tests count log lines under the
 * tag "Ads", where each shown ad writes one line.
 */
package com.zenriria.acaire.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Opens the preferences file named by the app_name string, the file whose keys such as "Temp",
	 * "Mode" and "Sleep" the tests check.
	 */
	static SharedPreferences prefs() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Idling the main looper after the click runs any work the click posted, such as the dismiss
	 * and the button's callback, before the test asserts.
	 */
	static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(HomeActivity activity, int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
	}

	/**
	 * Counts the visible images among the three fan bars, so the fan level reads as 1 to 3.
	 */
	private static int fanBars(HomeActivity activity) {
		int bars = 0;
		for (int id : new int[] { R.id.img_fan_1, R.id.img_fan_2, R.id.img_fan_3 }) {
			bars += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return bars;
	}

	/**
	 * Index 1 of getCompoundDrawables() is the top drawable; the shadow returns the resource id it
	 * was built from, which tells a plain mode icon from its highlighted one.
	 */
	private static int modeIcon(HomeActivity activity, int id) {
		return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void stateLeftComesBackOnANewLaunch() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity activity = controller.get();
		assertEquals("AC", text(activity, R.id.txt_ac_model));
		press(activity, R.id.btn_temp_down, 3);
		press(activity, R.id.btn_fan, 2);
		press(activity, R.id.btn_mode, 4);
		press(activity, R.id.btn_swing_ver, 1);
		activity.findViewById(R.id.btn_sleep).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(22, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Destroying the first activity before the second launch means every value checked below
		// can only come from storage.
		controller.pause().stop().destroy();

		HomeActivity again = Robolectric.setupActivity(HomeActivity.class);
		assertEquals("27", text(again, R.id.txt_degree_value));
		assertEquals(3, fanBars(again));
		assertEquals(R.drawable.ic_heat_highlight, modeIcon(again, R.id.txt_heat_mode));
		assertEquals(View.VISIBLE, again.findViewById(R.id.img_swing_indicator).getVisibility());
		assertEquals("22:30", text(again, R.id.txt_sleep_timer));
	}

	@Test
	public void temperatureStepsOneDegreeBetween16And30() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		// The start is 30, so this press leaves 30, showing the upper bound.
		press(activity, R.id.btn_temp_up, 1);
		assertEquals("30", text(activity, R.id.txt_degree_value));
		press(activity, R.id.btn_temp_down, 1);
		assertEquals("29", text(activity, R.id.txt_degree_value));
		// Thirteen presses reach 16 from 29; the seven left over stay at the lower bound.
		press(activity, R.id.btn_temp_down, 20);
		assertEquals("16", text(activity, R.id.txt_degree_value));
		press(activity, R.id.btn_temp_up, 1);
		// The stored "Temp" is the same integer the screen shows.
		assertEquals(17, prefs().getInt("Temp", 0));
	}

	@Test
	public void fanStepsOneTwoThreeAndBackToOne() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		assertEquals(1, fanBars(activity));
		// Each press adds a bar and the press after 3 wraps to 1; the stored "FanLevel" equals the
		// bar count each time.
		for (int bars : new int[] { 2, 3, 1 }) {
			press(activity, R.id.btn_fan, 1);
			assertEquals(bars, fanBars(activity));
			assertEquals(bars, prefs().getInt("FanLevel", 0));
		}
	}

	@Test
	public void modeStepsThroughAllFiveAndWraps() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		int[] labels = { R.id.txt_cool_mode, R.id.txt_dry_mode, R.id.txt_fan_mode, R.id.txt_heat_mode, R.id.txt_auto_mode };
		int[] highlights = { R.drawable.ic_cool_highlight, R.drawable.ic_dry_highlight, R.drawable.ic_fan_highlight,
				R.drawable.ic_heat_highlight, R.drawable.ic_auto_highlight };
		for (int i = 0; i < labels.length; i++) {
			press(activity, R.id.btn_mode, 1);
			assertEquals(highlights[i], modeIcon(activity, labels[i]));
			// The stored codes are cool 2, dry 3, fan 4, heat 5 and auto 1; for i = 4, (4 + 1) % 5
			// + 1 gives 1, the wrap back to auto.
			assertEquals((i + 1) % 5 + 1, prefs().getInt("Mode", 0));
		}
		// After the fifth press cool is no longer selected, so its plain icon is back.
		assertEquals(R.drawable.ic_cool_mode, modeIcon(activity, R.id.txt_cool_mode));
	}

	@Test
	public void eitherSwingKeyTogglesTheIndicator() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		// The vertical key turns the indicator on and the horizontal key turns it off again, so
		// both keys flip one shared "Swing" flag.
		press(activity, R.id.btn_swing_ver, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_swing_indicator).getVisibility());
		assertTrue(prefs().getBoolean("Swing", false));
		press(activity, R.id.btn_swing_hr, 1);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_swing_indicator).getVisibility());
		assertFalse(prefs().getBoolean("Swing", true));
	}

	@Test
	public void turboShowsCoolAnd16() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		// Turbo sets 16 degrees and cool, stored as Mode 2; the next temperature-up press stores
		// 17, so it steps up from turbo's 16.
		press(activity, R.id.btn_turbo, 1);
		assertEquals("16", text(activity, R.id.txt_degree_value));
		assertEquals(R.drawable.ic_cool_highlight, modeIcon(activity, R.id.txt_cool_mode));
		assertEquals(2, prefs().getInt("Mode", 0));
		press(activity, R.id.btn_temp_up, 1);
		assertEquals(17, prefs().getInt("Temp", 0));
	}

	@Test
	public void sleepSetsATimeAndPressingAgainClearsIt() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		assertEquals(View.GONE, activity.findViewById(R.id.txt_sleep_timer).getVisibility());
		press(activity, R.id.btn_sleep, 1);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is shown and stored zero-padded as hours and minutes, so 7:05 becomes "07:05".
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:05", text(activity, R.id.txt_sleep_timer));
		assertEquals("07:05", prefs().getString("Sleep", ""));

		// Pressing sleep while a time is set clears it: the timer view is hidden and "Sleep" holds
		// an empty string, since the null default is not what comes back.
		press(activity, R.id.btn_sleep, 1);
		assertEquals(View.GONE, activity.findViewById(R.id.txt_sleep_timer).getVisibility());
		assertEquals("", prefs().getString("Sleep", null));
	}

	@Test
	public void keysVibrateOnlyWhenVibrationIsOn() throws InterruptedException {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// The shadow reports the duration of the last vibration, 0 if there was none.
		ShadowVibrator vibrator = shadowOf((Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE));
		press(controller.get(), R.id.btn_fan, 1);
		// The wait gives a vibration time to be recorded before the test asserts that none
		// happened.
		Thread.sleep(200);
		assertEquals(0, vibrator.getMilliseconds());

		prefs().edit().putBoolean("Vibrate", true).commit();
		// The setting is changed behind the screen's back, so the pause and resume come before the
		// press for the screen to apply it.
		controller.pause().resume();
		press(controller.get(), R.id.btn_fan, 1);
		// Polls up to 100 times, 20 ms apart, about two seconds, and stops as soon as a vibration
		// is recorded; a key press is expected to vibrate for 50 ms.
		for (int i = 0; i < 100 && vibrator.getMilliseconds() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(50, vibrator.getMilliseconds());
	}

	@Test
	public void firstLaunchDialogYesOpensTheStoreAndDoesNotComeBack() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		// The launch prompt is the latest alert dialog because nothing else has opened one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Help This App", shadowOf(dialog).getTitle().toString());
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.zenriria.acaire.control", shadowOf(activity).getNextStartedActivity().getDataString());

		// Resetting the shadow forgets the first dialog, so a null afterwards means the second
		// launch showed none.
		ShadowAlertDialog.reset();
		Robolectric.setupActivity(HomeActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void firstLaunchDialogNoComesBackNextLaunch() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Declining must close the prompt without starting any activity, and the prompt is
		// expected again at the next launch.
		answer(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowAlertDialog.reset();
		Robolectric.setupActivity(HomeActivity.class);
		assertEquals("Help This App", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void rateOpensTheStoreOrSaysThereIsNone() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		shadowOf(activity).clickMenuItem(R.id.action_rate);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.zenriria.acaire.control", intent.getDataString());

		// With activity checks on, Robolectric makes startActivity throw ActivityNotFoundException
		// for an intent that nothing resolves, so the second rate press takes the no-store path
		// and shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.action_rate);
		assertEquals("Google play app not found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsMenuOpensTheSettingsScreen() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		shadowOf(activity).clickMenuItem(R.id.action_setting);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchShowsProgressThenConnectsAndIgnoresASecondSearch() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		// The first search shows a progress dialog, and a second search is pressed 3 s later while
		// it still shows. By 5 s the dialog is gone with one success toast, and 5 s more bring no
		// second toast, so the second press started nothing.
		shadowOf(activity).clickMenuItem(R.id.action_tv_search);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shadowOf(activity).clickMenuItem(R.id.action_tv_search);
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(progress.isShowing());
		assertEquals("Success! Connected to your AC.", ShadowToast.getTextOfLatestToast());
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void interstitialShowsWhenLoadedThenOnFirstPressAndEveryTwentyAfter() {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		// Launching logs one banner and one interstitial, the interstitial shown once it has
		// loaded.
		assertEquals(1, ads("Banner"));
		assertEquals(1, ads("Interstitial"));
		// The first key press shows another interstitial, presses 2 to 20 show none, and press 21
		// shows the next.
		press(activity, R.id.btn_fan, 1);
		assertEquals(2, ads("Interstitial"));
		press(activity, R.id.btn_fan, 19);
		assertEquals(2, ads("Interstitial"));
		press(activity, R.id.btn_fan, 1);
		assertEquals(3, ads("Interstitial"));
	}

	/**
	 * Counts log lines under the tag "Ads" that start with the given kind, "Banner" or
	 * "Interstitial"; the settings tests share it.
	 */
	static int ads(String kind) {
		int shown = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			shown += item.msg.startsWith(kind) ? 1 : 0;
		}
		return shown;
	}
}
