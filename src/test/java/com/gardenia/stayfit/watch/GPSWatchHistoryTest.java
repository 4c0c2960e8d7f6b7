package com.gardenia.stayfit.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.application.Aldi_application;
import com.zenlabex.R;
import com.zenlabex.stubs.GpsWatch;
import com.zenlabex.stubs.SyncServer;

/** The watch's records come down over BLE into the history list, once; the list deletes, for good. */
@RunWith(RobolectricTestRunner.class)
public class GPSWatchHistoryTest {

	static final String ADDRESS = "00:11:22:33:44:55";
	private SharedPreferences prefs;
	private GpsWatch watch;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		prefs.edit().putString("Setting_Watch_Device_ID", ADDRESS).putString("Setting_User_Unique_Code", "U1")
				.putBoolean("Watch_History_Init_Dialog_Box", true).commit();
		watch = new GpsWatch(ADDRESS);
	}

	static String Text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsArriveOnceAndDelete() {
		// The link drops in the middle of an answer; the next connection downloads, in the phone's zone.
		watch.DropMidAnswer = true;
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
		ActivityController<WATCH_history> screen = Robolectric.buildActivity(WATCH_history.class).setup();
		ShadowLooper.idleMainLooper();
		screen.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		TimeZone.setDefault(zone);
		ListView list = (ListView) screen.get().findViewById(R.id.HRM_history_list);
		assertEquals(2, list.getAdapter().getCount());
		// started at 07:30 on the watch's clock
		assertEquals("@#!2026-03-02 07:30:00!#@", ((java.util.HashMap<?, ?>) list.getAdapter().getItem(0)).get("HRM_History_Data"));
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("4.00", Text(newest, R.id.hrm_history_list_distacne));
		assertEquals("0:24:00", Text(newest, R.id.hrm_history_list_durstion));

		// Leaving and coming back connects again: nothing new comes down.
		screen.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		list = (ListView) screen.get().findViewById(R.id.HRM_history_list);
		assertEquals(2, list.getAdapter().getCount());

		// Delete mode, tick the newest, delete.
		screen.get().findViewById(R.id.hrm_history_delete_layout).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.hrm_history_date_checkbox).performClick();
		screen.get().findViewById(R.id.hrm_history_delete_layout).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2.00", Text(list.getAdapter().getView(0, null, list), R.id.hrm_history_list_distacne));
		assertTrue(watch.Records.size() == 2);

		// Coming back connects again: the record deleted on the phone is not downloaded again.
		screen.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
		list = (ListView) screen.get().findViewById(R.id.HRM_history_list);
		assertEquals(1, list.getAdapter().getCount());
	}

	/** Opens the newest record from the list: its summary, laps and points. */
	static WATCH_history_Fragmentactivity OpenNewest() {
		ActivityController<WATCH_history> screen = Robolectric.buildActivity(WATCH_history.class).setup();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) screen.get().findViewById(R.id.HRM_history_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(screen.get()).getNextStartedActivity();
		WATCH_history_Fragmentactivity detail = Robolectric.buildActivity(WATCH_history_Fragmentactivity.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		return detail;
	}

	@Test
	public void recordShowsSummaryLapsPointsAndShares() throws Exception {
		WATCH_history_Fragmentactivity detail = OpenNewest();
		View page = detail.findViewById(R.id.hrm_history_distance_val).getRootView();
		assertEquals("4.00", Text(page, R.id.hrm_history_distance_val));
		assertEquals("0:24:00", Text(page, R.id.hrm_history_duration_val));
		assertEquals("10.0", Text(page, R.id.hrm_history_speed_val));
		assertEquals("6:00", Text(page, R.id.hrm_history_pace_val));
		assertEquals("300", Text(page, R.id.hrm_history_calories_val));
		assertEquals("142", Text(page, R.id.hrm_history_hrm_val));
		assertEquals("0:06:40", Text(page, R.id.hrm_history_piechart_vhigh_val));
		assertEquals("0:10:00", Text(page, R.id.hrm_history_piechart_mod_val));
		ListView laps = (ListView) page.findViewById(R.id.hrm_main_laplist_hr_listview);
		assertEquals(2, laps.getAdapter().getCount());
		assertEquals("2.00", ((java.util.HashMap<?, ?>) laps.getAdapter().getItem(1)).get("LAP_DISTANCE"));
		assertEquals(21, ((Aldi_application) detail.getApplication()).GPS_getHistory_Pt().size());

		// Share on Twitter: the picture goes to the share server, the link to the browser.
		SyncServer share = SyncServer.start(tmp.newFolder());
		try {
			detail.findViewById(R.id.titlebar_share).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			for (int i = 0; i < 250 && share.photos.isEmpty(); i++)
				Thread.sleep(20);
		} finally {
			share.stop();
		}
		String photo = share.photos.keySet().iterator().next();
		assertTrue(photo.startsWith("U1"));
		assertEquals("142", share.photos.get(photo).get(detail.getString(R.string.Share_hr)));
		Intent tweet = shadowOf(detail).getNextStartedActivity();
		assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?"));
		assertTrue(tweet.getDataString().contains("photoID=" + photo));
	}

	/** Types into a form field the way focus moves through it. */
	static void Type(Activity form, int id, String text) {
		EditText field = (EditText) form.findViewById(id);
		field.requestFocus();
		field.setText(text);
		field.clearFocus();
	}

	@Test
	public void recordAddedAndEditedByHand() {
		// Edit the newest record from the watch: only its distance, 4 km to 6 km in 24 minutes.
		WATCH_history_Fragmentactivity detail = OpenNewest();
		detail.findViewById(R.id.titlebar_edit).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		WATCH_history_add_edit form = Robolectric.buildActivity(WATCH_history_add_edit.class, edit).setup().get();
		Type(form, R.id.HRM_edit_val_distance, "6");
		form.findViewById(R.id.HRM_edit_val_submit).performClick();
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
		assertTrue(detail.isFinishing());	// the edited record's screen closes
		Aldi_application app = (Aldi_application) form.getApplication();
		app.GPS_LoadHistoryDate(edit.getStringExtra("HRM_form_Name"));
		assertEquals(6.0, app.GPS_getHistory_Summary().getdistance(), 0.001);
		assertEquals(15.0, app.GPS_getHistory_Summary().getSpeed(), 0.001);
		assertEquals(172, app.GPS_getHistory_Summary().getHeartRate_max());

		// Add: 30 minutes, 5 km, a comment.
		ActivityController<WATCH_history> screen = Robolectric.buildActivity(WATCH_history.class).setup();
		ShadowLooper.idleMainLooper();
		screen.get().findViewById(R.id.hrm_history_add).performClick();
		form = Robolectric.buildActivity(WATCH_history_add_edit.class,
				shadowOf(screen.get()).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.HRM_edit_val_duration).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ViewGroup wheels = (ViewGroup) shadowOf(picker).getView();
		((NumberPicker) wheels.getChildAt(0)).setValue(30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Type(form, R.id.HRM_edit_val_distance, "5");
		Type(form, R.id.HRM_edit_val_comment, "Easy run");
		form.findViewById(R.id.HRM_edit_val_submit).performClick();
		assertTrue(form.isFinishing());
		screen.pause().resume();
		ListView list = (ListView) screen.get().findViewById(R.id.HRM_history_list);
		assertEquals(3, list.getAdapter().getCount());
		View added = list.getAdapter().getView(0, null, list);
		assertEquals("5.00", Text(added, R.id.hrm_history_list_distacne));
		assertEquals("Easy run", Text(added, R.id.hrm_history_comment));
		String key = (String) ((java.util.HashMap<?, ?>) list.getAdapter().getItem(0)).get("HRM_History_Data");
		app.GPS_LoadHistoryDate(key.substring(3, key.length() - 3));
		assertEquals(10.0, app.GPS_getHistory_Summary().getSpeed(), 0.001);
	}

	@Test
	public void listDistanceInMilesAndNauticalMiles() {
		prefs.edit().putBoolean("Setting_User_isMetric", false).commit();
		ActivityController<WATCH_history> screen = Robolectric.buildActivity(WATCH_history.class).setup();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) screen.get().findViewById(R.id.HRM_history_list);
		assertEquals("2.49", Text(list.getAdapter().getView(0, null, list), R.id.hrm_history_list_distacne));
		prefs.edit().putBoolean("Setting_Watch_Neutical", true).commit();
		screen.pause().resume();
		list = (ListView) screen.get().findViewById(R.id.HRM_history_list);
		assertEquals("2.16", Text(list.getAdapter().getView(0, null, list), R.id.hrm_history_list_distacne));
	}
}
