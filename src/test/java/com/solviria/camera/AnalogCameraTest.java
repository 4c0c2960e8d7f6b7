package com.solviria.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.TestPhone;
import com.zenlabex.R;
import com.zenlabex.stubs.AnalogWatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch's key as the camera shutter. */
@RunWith(RobolectricTestRunner.class)
public class AnalogCameraTest {

	@After
	public void tearDown() {
		AnalogWatch.stopServices();
	}

	@Test
	public void firstPressOpensTheCameraTheNextTakesAPhoto() {
		Context app = RuntimeEnvironment.getApplication();
		TestPhone.setUp(app).edit().putString("Setting_Analog_Device_ID", AnalogWatch.ADDRESS).commit();
		AnalogWatch watch = new AnalogWatch(true);
		((Aldi_application) app).AnalogWatch_ConnectingDevice();
		AnalogWatch.until(watch::advertise, 20);
		AnalogWatch.until(() -> watch.written.contains("450dfc02 00"), 30);

		watch.press(true);
		AnalogWatch.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CameraDemo.class.getName(), open.getComponent().getClassName());
		// the flash was left on last time
		app.getSharedPreferences("Watch_Setting_Profile", 0).edit().putInt("Device_Camera_Flash", 1).commit();
		CameraDemo camera = Robolectric.buildActivity(CameraDemo.class, open).setup().get();
		// the phone creates the preview's surface, and shows the camera on top
		Preview preview = (Preview) ((FrameLayout) camera.findViewById(com.solviria.sdk.stayfit.R.id.preview)).getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		assertEquals("on", preview.camera.getParameters().getFlashMode());
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, CameraDemo.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

		watch.press(true);
		// CameraDemo saves the photo in its own folder of the external storage
		File root = Environment.getExternalStorageDirectory();
		AnalogWatch.until(() -> Photos(root).size() == 1, 10);
		assertTrue(Photos(root).get(0).matches("\\d{14}\\.jpg"));
	}

	private static List<String> Photos(File root) {
		List<String> Names = new ArrayList<String>();
		File[] Dirs = root.listFiles(File::isDirectory);
		for (File Dir : Dirs == null ? new File[0] : Dirs)
			Names.addAll(Arrays.asList(Dir.list()));
		return Names;
	}
}
