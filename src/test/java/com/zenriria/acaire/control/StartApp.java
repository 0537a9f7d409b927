package com.zenriria.acaire.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The host's part of the start, as Android does it: resolve the launcher entry and start that activity,
// then print what the remote screen shows. Run by the README's start command.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// This resolves the launcher entry from the manifest. It is null if there is none, and
		// then the next line throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("AC model: " + ((TextView) screen.findViewById(R.id.txt_ac_model)).getText());
		System.out.println("Temperature: " + ((TextView) screen.findViewById(R.id.txt_degree_value)).getText());
	}
}
