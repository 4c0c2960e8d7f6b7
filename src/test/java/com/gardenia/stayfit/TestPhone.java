package com.gardenia.stayfit;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.zenlabex.R;
import com.zenlabex.stubs.SyncServer;

/** What the Robolectric tests share: the phone the app runs on, and finding views in a screen. */
public class TestPhone {

	/** A phone with an ANDROID_ID from its first boot and Bluetooth LE; returns the app's preferences file. */
	public static SharedPreferences setUp(Context app) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		return app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	/** An account that the sync server knows, with the profile's email and password set to it. */
	public static SyncServer.Account signedIn(SharedPreferences prefs, SyncServer server, String pw) {
		SyncServer.Account account = new SyncServer.Account();
		account.pw = pw;
		server.accounts.put("ann@mail.example", account);
		prefs.edit().putString("Setting_User_Email", "ann@mail.example").putString("Setting_User_Password", pw).commit();
		return account;
	}

	/** The views of this type in the tree under v, in tree order (not looking inside one found). */
	public static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v))
			found.add(type.cast(v));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(views(((ViewGroup) v).getChildAt(i), type));
		return found;
	}

	/** The first view of this type in the tree under v, null if none. */
	public static <T extends View> T view(View v, Class<T> type) {
		List<T> found = views(v, type);
		return found.isEmpty() ? null : found.get(0);
	}
}
