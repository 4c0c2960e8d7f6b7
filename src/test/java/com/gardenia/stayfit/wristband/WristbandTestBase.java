package com.gardenia.stayfit.wristband;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.settings.Settings_Wristband;
import com.zenlabex.R;
import com.zenlabex.stubs.WristBand;

/** Set-up shared by the wristband tests: the app, its prefs and the stand-in band. */
public abstract class WristbandTestBase {

	protected Aldi_application app;
	protected SharedPreferences prefs;
	protected WristBand band;

	@Before
	public void setUpApp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		prefs.edit().putString("Setting_User_Unique_Code", "u1").commit();
		band = new WristBand();
	}

	public static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
	}

	/** Pairs the band from the settings screen as a user does, and lets the first sync run. */
	public Settings_Wristband pair() {
		Settings_Wristband settings = Robolectric.buildActivity(Settings_Wristband.class).setup().get();
		settings.findViewById(R.id.setting_band_pair_status).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_wb_connect).performClick();
		idle(1);
		band.advertise();
		idle(2);
		return settings;
	}
}
