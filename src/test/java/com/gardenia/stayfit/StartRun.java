package com.gardenia.stayfit;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlabex.R;
import com.zenlabex.stubs.FtpFileServer;
import com.zenlabex.stubs.SyncServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the manifest's launcher, follows what it starts, shows the first screen that stays.
 * start() is a fresh install (screen.png); profileSaved() goes through the tour's Start button and the
 * profile's save, then starts the launcher again (screen_profile.png). Both write to the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartRun {
	private final Application app = RuntimeEnvironment.getApplication();

	private SyncServer servers;
	private FtpFileServer ftp;

	/** The phone: it has an ANDROID_ID from its first boot and Bluetooth LE, switched on; the servers run here. */
	@Before
	public void phone() throws Exception {
		File folder = new File(System.getProperty("buildDir", "target"), "servers");
		folder.mkdirs();
		servers = SyncServer.start(folder);
		ftp = FtpFileServer.start(folder);
		TestPhone.setUp(app);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void stopServers() {
		ftp.stop();
		servers.stop();
	}

	@Test
	public void start() throws Exception {
		show(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), "screen.png");
	}

	@Test
	public void profileSaved() throws Exception {
		Activity tour = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		tour.findViewById(R.id.startup_start).performClick();
		Activity profile = launch(shadowOf(tour).getNextStartedActivity());
		profile.findViewById(R.id.setting_user_save).performClick();
		show(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), "screen_profile.png");
	}

	/** Starts the intent's activity; one that finishes in onCreate hands over to what it started, as on a phone. */
	private static Activity launch(Intent intent) throws Exception {
		while (true) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("start: " + cls.getName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
			if (!controller.get().isFinishing())
				controller.start().postCreate(null).resume().visible();
			ShadowLooper.idleMainLooper();
			if (!controller.get().isFinishing())
				return controller.get();
			intent = shadowOf(controller.get()).getNextStartedActivity();
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The build folder: -DbuildDir=... when the build was given one (as the pom takes it), else target.
		File screen = new File(System.getProperty("buildDir", "target"), name);
		try (FileOutputStream out = new FileOutputStream(screen)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + activity.getClass().getName() + " -> " + screen);
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A tour page beside the one shown is laid out off the screen.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
