package com.gardenia.stayfit.wristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.gardenia.stayfit.settings.Settings_Wristband;
import com.zenlabex.R;
import com.zenlabex.stubs.WristBand;

@RunWith(RobolectricTestRunner.class)
public class WristbandPairTest extends WristbandTestBase {

	@Test
	public void pairingFindsTheBand_readsItsVersionAndSyncsItsDay() {
		Settings_Wristband settings = pair();
		assertTrue(app.WB_ConnectionStatus());
		assertEquals(WristBand.ADDRESS, ((TextView) settings.findViewById(R.id.setting_band_device_id)).getText().toString());
		assertEquals("MKT16013_1", prefs.getString("Setting_Band_Device_Model", "---"));
		assertEquals("v3.19", prefs.getString("Setting_Band_Device_Version", "---"));
		app.WB_InitDate();
		app.LoadDailyData();
		assertEquals(6000, app.getDailySummary(true).get("Summary_Step"));
	}
}
