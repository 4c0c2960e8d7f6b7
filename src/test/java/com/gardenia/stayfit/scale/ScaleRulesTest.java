package com.gardenia.stayfit.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardenia.stayfit.TestPhone;
import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.database.DatabaseHandler;
import com.gardenia.stayfit.datastructure.Data_Scale;
import com.zenlabex.R;

/** Unit conversions, BMR/AMR and the ranges of the hand-entry form's wheels. */
@RunWith(RobolectricTestRunner.class)
public class ScaleRulesTest {

	private Aldi_application app;
	private SharedPreferences prefs;
	private DatabaseHandler db;
	private String ann;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = TestPhone.setUp(app);
		db = new DatabaseHandler(app);
		ann = ScaleTest.ann(app, prefs);
	}

	private Scale_history_add_edit addForm() {
		return Robolectric.buildActivity(Scale_history_add_edit.class, new Intent(app, Scale_history_add_edit.class)
				.putExtra("Scale_form_edit", false)).setup().get();
	}

	private Scale_history_add_edit editForm(Data_Scale data) {
		db.addScaleData(data, "code");
		int key = app.Scale_getOneData().getPrimary_Key();
		return Robolectric.buildActivity(Scale_history_add_edit.class, new Intent(app, Scale_history_add_edit.class)
				.putExtra("Scale_form_edit", true).putExtra("Scale_form_Primary_key", key)).setup().get();
	}

	private static List<NumberPicker> wheels(Scale_history_add_edit form, int field) {
		assertTrue(form.findViewById(field).performClick());
		return TestPhone.views(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), NumberPicker.class);
	}

	/** Turns a wheel as a finger does, so its listener hears it. */
	private static void turn(NumberPicker wheel, int value) {
		ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal", ClassParameter.from(int.class, value),
				ClassParameter.from(boolean.class, true));
	}

	private static void select() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Scale_history_add_edit form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	@Test
	public void weightEnteredInPoundsIsStoredFlaggedAndShownBackAsEnteredOrInKg() {
		prefs.edit().putBoolean("Setting_User_isMetric", false).commit();
		Scale_history_add_edit form = addForm();
		List<NumberPicker> weight = wheels(form, R.id.Scale_edit_val_weight);
		weight.get(0).setValue(154 - 44);
		weight.get(1).setValue(3);
		select();
		assertEquals("154.3", text(form, R.id.Scale_edit_val_weight));
		assertTrue(form.findViewById(R.id.Scale_edit_val_submit).performClick());
		// 70.0 kg in 0.05 kg, flagged as weighed in lb
		assertEquals(11400, app.Scale_getOneData().getWeight());
		assertEquals("154.3", app.Scale_getHistoryList().get(0).get("Scale_History_Weight"));
		prefs.edit().putBoolean("Setting_User_isMetric", true).commit();
		assertEquals("70.0", app.Scale_getHistoryList().get(0).get("Scale_History_Weight"));
		prefs.edit().putBoolean("Setting_Scale_isStone", true).commit();
		assertEquals("11:0.3", app.Scale_getHistoryList().get(0).get("Scale_History_Weight"));
	}

	@Test
	public void boneEnteredInPoundsAfterALightWeightIsStoredAsPicked() {
		prefs.edit().putBoolean("Setting_User_isMetric", false).commit();
		Scale_history_add_edit form = addForm();
		List<NumberPicker> weight = wheels(form, R.id.Scale_edit_val_weight);
		weight.get(0).setValue(110 - 44);
		weight.get(1).setValue(2);
		select();
		wheels(form, R.id.Scale_edit_val_bone).get(0).setValue(6 - 3);
		select();
		assertEquals("6.0", text(form, R.id.Scale_edit_val_bone));
		assertTrue(form.findViewById(R.id.Scale_edit_val_submit).performClick());
		// 2.7 kg in 0.05 kg, flagged as entered in lb
		assertEquals(10054, app.Scale_getOneData().getBone());
	}

	@Test
	public void womansBmrAndTheHighestActivityLevel() {
		prefs.edit().putInt("Setting_Scale_Degree_Activity", 5).commit();
		Scale_history_add_edit form = addForm();
		List<NumberPicker> weight = wheels(form, R.id.Scale_edit_val_weight);
		weight.get(0).setValue(70 - 20);
		weight.get(1).setValue(5);
		select();
		// 655.0955 + 9.463 * 70 + 1.8496 * 170 - 4.6756 * 46 = 1416; x 2.0
		assertEquals("24.4", text(form, R.id.Scale_edit_val_bmi));
		assertEquals("1416", text(form, R.id.Scale_edit_val_BMR));
		assertEquals("2832", text(form, R.id.Scale_edit_val_AMR));
	}

	@Test
	public void stoneWheelEndsAt31Stone6Pounds() {
		prefs.edit().putBoolean("Setting_Scale_isStone", true).commit();
		Scale_history_add_edit form = addForm();
		List<NumberPicker> stone = wheels(form, R.id.Scale_edit_val_weight);
		NumberPicker pounds = stone.get(0), tenths = stone.get(1), stones = stone.get(2);
		// 30 st 10 lb is in range
		turn(stones, 27);
		turn(pounds, 10);
		assertEquals(10, pounds.getValue());
		// at 31 st the pounds stop at 6.0
		turn(pounds, 2);
		turn(stones, 28);
		turn(pounds, 10);
		assertEquals(6, pounds.getValue());
		assertEquals(0, tenths.getMaxValue());
		select();
		assertEquals("31:6.0", text(form, R.id.Scale_edit_val_weight));
	}

	@Test
	public void boneWheelInKgKeepsTheStoredValueAndEndsAt21Point5() {
		Scale_history_add_edit form = editForm(new Data_Scale(ann, 1, "2026-12-01", "07:00:00", 400, 32, 1300, 280, 550, 1400, 1610, 2249));
		assertEquals("1.6", text(form, R.id.Scale_edit_val_bone));
		wheels(form, R.id.Scale_edit_val_bone);
		select();
		assertEquals("1.6", text(form, R.id.Scale_edit_val_bone));

		List<NumberPicker> bone = wheels(form, R.id.Scale_edit_val_bone);
		turn(bone.get(0), 20);
		assertEquals(5, bone.get(1).getMaxValue());
	}

	@Test
	public void boneWheelInPoundsKeepsTheStoredValue() {
		prefs.edit().putBoolean("Setting_User_isMetric", false).commit();
		// 3.5 lb, entered in lb
		Scale_history_add_edit form = editForm(new Data_Scale(ann, 1, "2026-12-01", "07:00:00", 400, 10032, 1300, 280, 550, 1400, 1610, 2249));
		assertEquals("3.5", text(form, R.id.Scale_edit_val_bone));
		wheels(form, R.id.Scale_edit_val_bone);
		select();
		assertEquals("3.5", text(form, R.id.Scale_edit_val_bone));
	}
}
