package com.gardenia.stayfit.hrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.hrm.fileformat.LapData;
import com.gardenia.stayfit.hrm.fileformat.SummaryData;
import com.gardenia.stayfit.hrm.fileformat.WorkoutData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zenlabex.R;
import com.zenlabex.stubs.SyncServer;

/** Workout history: the list and delete, a workout's detail pages, and the add/edit form. */
@RunWith(RobolectricTestRunner.class)
public class ChestHistoryTest {
	private static final String START = "2016-03-02 08:00:00";
	private Application app;
	private SharedPreferences prefs;
	private DatabaseHandler db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		prefs.edit().putString("Setting_User_Unique_Code", "K").commit();
		db = new DatabaseHandler(app);
	}

	/** A recorded workout: one row a second with these heart rates, one lap, zones 180/140/100/60. */
	private void record(String start, int type, String comment, int... hr) throws Exception {
		for (int i = 0; i < hr.length; i++)
			db.CreateChestSecondData(new WorkoutData(start, i, 12, hr[i], 10.8, 22.3 + i * 0.0001, 114.1));
		db.CreateChestLapData(new LapData(start, 1, 1.25, "0:10:00", 7.5, "8:00", 22.301, 114.1, 88, 130));
		SummaryData sum = new SummaryData(type, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start).getTime(), 1.25, 600, "88", start);
		sum.setHR_Vhigh(180);
		sum.setHR_High(140);
		sum.setHR_Low(100);
		sum.setHR_Vlow(60);
		sum.setComment(comment);
		db.CreateChestSummary(sum, "K");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView rows(HRM_history list) {
		ListView rows = (ListView) list.findViewById(R.id.HRM_history_list);
		shadowOf(rows).populateItems();
		return rows;
	}

	@Test
	public void historyListsWorkoutsOpensOneAndDeletesTheChecked() throws Exception {
		record(START, 26, "", 120);
		record("2016-03-05 18:30:00", 3, "hills#@!windy", 130);
		HRM_history list = Robolectric.buildActivity(HRM_history.class).setup().get();
		ListView rows = rows(list);
		assertEquals(2, rows.getAdapter().getCount());
		View newest = rows.getChildAt(0);
		assertEquals("05/03/2016", text(newest, R.id.hrm_history_list_date));
		assertEquals("18:30", text(newest, R.id.hrm_history_list_time));
		assertEquals("1.25", text(newest, R.id.hrm_history_list_distacne));
		assertEquals("0:10:00", text(newest, R.id.hrm_history_list_durstion));
		assertEquals("hills windy", text(newest, R.id.hrm_history_comment));

		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(HRM_history_Fragmentactivity.class.getName(), open.getComponent().getClassName());
		assertEquals(START, open.getStringExtra("HRM_form_Table_Name"));

		// delete mode: check the older workout, leave delete mode
		list.findViewById(R.id.hrm_history_delete_layout).performClick();
		rows(list).getChildAt(1).findViewById(R.id.hrm_history_date_checkbox).performClick();
		list.findViewById(R.id.hrm_history_delete_layout).performClick();
		assertEquals(1, rows(list).getAdapter().getCount());
		assertNull(db.ReadChestSummary(START));
		assertTrue(db.ReadAllLapData(START).isEmpty());
		ArrayList<HashMap<String, String>> queued = db.DeleteTable_Read();
		assertEquals(1, queued.size());
		assertEquals("HRM", queued.get(0).get("Table_Name"));
		assertEquals("K-2000", queued.get(0).get("Table_Column"));
	}

	@Test
	public void detailShowsTheWorkoutItsZonesLapsAndRoute() throws Exception {
		// 4 s very high, 2 high, 2 moderate, 1 low, 1 very low
		record(START, 26, "easy run", 185, 190, 181, 180, 150, 141, 120, 100, 80, 50);
		HRM_history_Fragmentactivity detail = Robolectric.buildActivity(HRM_history_Fragmentactivity.class,
				new Intent(app, HRM_history_Fragmentactivity.class).putExtra("HRM_form_Table_Name", START)).setup().get();
		assertEquals("02/03/2016 08:00", text(detail.getWindow().getDecorView(), R.id.titlebar_msg));
		assertEquals("0:10:00", text(detail.getWindow().getDecorView(), R.id.hrm_history_duration_val));
		assertEquals("7.5", text(detail.getWindow().getDecorView(), R.id.hrm_history_speed_val));
		assertEquals("8:00", text(detail.getWindow().getDecorView(), R.id.hrm_history_pace_val));
		assertEquals("1.25", text(detail.getWindow().getDecorView(), R.id.hrm_history_distance_val));
		assertEquals("88", text(detail.getWindow().getDecorView(), R.id.hrm_history_calories_val));
		assertEquals("137", text(detail.getWindow().getDecorView(), R.id.hrm_history_hrm_val));
		assertEquals("easy run", text(detail.getWindow().getDecorView(), R.id.hrm_history_comment_comment));
		assertEquals("40.0%", text(detail.getWindow().getDecorView(), R.id.hrm_history_piechart_vhigh_per));
		assertEquals("20.0%", text(detail.getWindow().getDecorView(), R.id.hrm_history_piechart_high_per));
		assertEquals("20.0%", text(detail.getWindow().getDecorView(), R.id.hrm_history_piechart_mod_per));
		assertEquals("10.0%", text(detail.getWindow().getDecorView(), R.id.hrm_history_piechart_low_per));
		assertEquals("10.0%", text(detail.getWindow().getDecorView(), R.id.hrm_history_piechart_vlow_per));
		assertEquals(1, ((ListView) detail.findViewById(R.id.hrm_main_laplist_hr_listview)).getAdapter().getCount());

		GoogleMap map = null;
		for (Fragment page : detail.getSupportFragmentManager().getFragments())
			if (page instanceof HRM_history_map)
				map = ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.hrm_history_map)).getMap();
		assertEquals(1, map.polylines.size());
		assertEquals(10, ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(map.polylines.get(0), "options"), "points")).size());
		assertEquals(2, map.markers.size());		// start and end; the one lap is the whole route

		// share on Twitter: the photo's values go to the share host, the tweet links to its page
		SyncServer share = SyncServer.start(Files.createTempDirectory("share").toFile());
		try {
			detail.findViewById(R.id.titlebar_share).performClick();
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
			String tweet = shadowOf(detail).getNextStartedActivity().getDataString();
			assertTrue(tweet.startsWith("https://twitter.com/intent/tweet?text="));
			for (int i = 0; i < 50 && share.photos.isEmpty(); i++)
				Thread.sleep(100);
			String photo = share.photos.keySet().iterator().next();
			assertTrue(photo.startsWith("K") && tweet.contains("photoID=" + photo));
			assertEquals("1.25" + app.getString(R.string.Unit_Km), share.photos.get(photo).get(app.getString(R.string.Share_distance)));
			assertEquals("137", share.photos.get(photo).get(app.getString(R.string.Share_hr)));
		} finally {
			share.stop();
		}
	}

	@Test
	public void addsAWorkoutByHandThenEditsIt() {
		HRM_history list = Robolectric.buildActivity(HRM_history.class).setup().get();
		list.findViewById(R.id.hrm_history_add).performClick();
		HRM_history_add_edit form = Robolectric.buildActivity(HRM_history_add_edit.class, shadowOf(list).getNextStartedActivity()).setup().get();

		// no duration yet: the form stays
		form.findViewById(R.id.HRM_edit_val_submit).performClick();
		assertTrue(!form.isFinishing());
		form.findViewById(R.id.HRM_edit_val_duration).performClick();
		AlertDialog duration = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ViewGroup pickers = (ViewGroup) shadowOf(duration).getView();
		((NumberPicker) pickers.getChildAt(0)).setValue(45);		// minutes
		((NumberPicker) pickers.getChildAt(4)).setValue(1);		// hours
		duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		form.findViewById(R.id.HRM_edit_val_distance).requestFocus();
		((TextView) form.findViewById(R.id.HRM_edit_val_distance)).setText("12345");	// clamped
		form.findViewById(R.id.HRM_edit_val_heartrate).requestFocus();
		((TextView) form.findViewById(R.id.HRM_edit_val_heartrate)).setText("152");
		form.findViewById(R.id.HRM_edit_val_submit).performClick();
		assertTrue(form.isFinishing());

		SummaryData added = db.ReadAllChestSummary().get(0);
		assertEquals(6300, added.getDuration());
		assertEquals(9999.99, added.getDistance(), 0.001);
		assertEquals(180, db.ReadChestSummary(added.getStartTime()).getHR_Vhigh());
		assertEquals(152, db.ReadChestSummary(added.getStartTime()).getHeartRate());

		// open it, edit its distance: the detail closes, the list shows the change
		ActivityController<HRM_history_Fragmentactivity> detail = Robolectric.buildActivity(HRM_history_Fragmentactivity.class,
				new Intent(app, HRM_history_Fragmentactivity.class).putExtra("HRM_form_Table_Name", added.getStartTime())).setup();
		detail.get().findViewById(R.id.titlebar_edit).performClick();
		HRM_history_add_edit edit = Robolectric.buildActivity(HRM_history_add_edit.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
		assertEquals("152 " + app.getString(R.string.Unit_BPM), text(edit.getWindow().getDecorView(), R.id.HRM_edit_val_heartrate));
		edit.findViewById(R.id.HRM_edit_val_distance).requestFocus();
		((TextView) edit.findViewById(R.id.HRM_edit_val_distance)).setText("21.1");
		edit.findViewById(R.id.HRM_edit_val_submit).performClick();
		detail.pause().resume();
		assertTrue(detail.get().isFinishing());
		assertEquals(21.1, db.ReadChestSummary(added.getStartTime()).getDistance(), 0.001);

		// the form's back button closes it, adding nothing
		list.findViewById(R.id.hrm_history_add).performClick();
		HRM_history_add_edit back = Robolectric.buildActivity(HRM_history_add_edit.class, shadowOf(list).getNextStartedActivity()).setup().get();
		back.findViewById(R.id.titlebar_back_layout).performClick();
		assertTrue(back.isFinishing());
		assertEquals(1, db.ReadAllChestSummary().size());
	}

	@Test
	public void editKeepsTheTypeWhenThePickerIsSelectedUnmoved() throws Exception {
		record(START, 3, "", 120);
		ActivityController<HRM_history_Fragmentactivity> detail = Robolectric.buildActivity(HRM_history_Fragmentactivity.class,
				new Intent(app, HRM_history_Fragmentactivity.class).putExtra("HRM_form_Table_Name", START)).setup();
		detail.get().findViewById(R.id.titlebar_edit).performClick();
		HRM_history_add_edit edit = Robolectric.buildActivity(HRM_history_add_edit.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
		edit.findViewById(R.id.HRM_edit_val_type).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		edit.findViewById(R.id.HRM_edit_val_submit).performClick();
		assertEquals(3, db.ReadChestSummary(START).getType());
	}

	@Test
	public void aDistanceThatIsNoNumberKeepsTheOldOne() {
		HRM_history list = Robolectric.buildActivity(HRM_history.class).setup().get();
		list.findViewById(R.id.hrm_history_add).performClick();
		HRM_history_add_edit form = Robolectric.buildActivity(HRM_history_add_edit.class, shadowOf(list).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.HRM_edit_val_duration).performClick();
		AlertDialog duration = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((NumberPicker) ((ViewGroup) shadowOf(duration).getView()).getChildAt(0)).setValue(30);
		duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		form.findViewById(R.id.HRM_edit_val_distance).requestFocus();
		((TextView) form.findViewById(R.id.HRM_edit_val_distance)).setText(".");
		form.findViewById(R.id.HRM_edit_val_submit).performClick();
		assertTrue(form.isFinishing());
		assertEquals(0, db.ReadAllChestSummary().get(0).getDistance(), 0.001);
	}
}
