package com.solviria.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.service.notification.StatusBarNotification;

import com.gardenia.stayfit.application.Aldi_application;
import com.gardenia.stayfit.TestPhone;
import com.zenlabex.R;
import com.zenlabex.stubs.AnalogWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Phone notifications reach the watch; the watch's find-phone key rings the phone. */
@RunWith(RobolectricTestRunner.class)
public class AnalogNotificationTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = TestPhone.setUp(app);

	private AnalogWatch connect(boolean newModel) {
		prefs.edit().putString("Setting_Analog_Device_ID", AnalogWatch.ADDRESS).commit();
		AnalogWatch watch = new AnalogWatch(newModel);
		((Aldi_application) app).AnalogWatch_ConnectingDevice();
		AnalogWatch.until(watch::advertise, 20);
		String synced = newModel ? "450dfc02 00" : "d44bc439 EE 02 08 03";
		AnalogWatch.until(() -> watch.written.contains(synced), 30);
		watch.written.clear();
		return watch;
	}

	@After
	public void tearDown() {
		AnalogWatch.stopServices();
	}

	private static StatusBarNotification posted(String app, String ticker) {
		Notification notification = new Notification();
		notification.tickerText = ticker;
		return new StatusBarNotification(app, app, 1, null, Process.myUid(), 0, 0, notification, Process.myUserHandle(), 0);
	}

	/** The text parts the watch got, as characters. */
	private static String texts(AnalogWatch watch) {
		StringBuilder text = new StringBuilder();
		for (String write : watch.written)
			if (write.startsWith("450dfc02 16 "))
				for (String hex : write.substring(15).split(" "))
					text.append((char) Integer.parseInt(hex, 16));
		return text.toString();
	}

	@Test
	public void aPostedMessageAndACallArriveAsTheirAlertsAndTextsUnlessTheAppIsFilteredOut() {
		AnalogWatch watch = connect(true);
		// the alert settings keep Telegram off
		prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Telegram", false).commit();
		NotificationListener listener = Robolectric.setupService(NotificationListener.class);
		listener.onNotificationPosted(posted("org.telegram.messenger", "Bob: secret"));
		listener.onNotificationPosted(posted("jp.naver.line.android", "Anna: lunch at one?"));

		// the text goes in two parts: the first 9 characters after the time, then the rest
		AnalogWatch.until(() -> texts(watch).contains("ch at one?"), 20);
		// social (4), new, one unread
		assertEquals("450dfc01 A0 00 08 04 01 00 00 00 00", watch.written.get(0));
		assertTrue(texts(watch).contains("Anna: lun"));
		assertFalse(texts(watch).contains("Bob"));

		// an incoming call: the phone's PHONE_STATE broadcast reaches the declared receiver
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
		AnalogWatch.until(() -> texts(watch).contains("5551234"), 20);
		// call (1), new
		assertTrue(watch.written.contains("450dfc01 A0 00 08 01 01 00 00 00 00"));

		// a text message: the phone's SMS_RECEIVED reaches the declared receiver, the watch gets its sender
		watch.written.clear();
		byte[] pdu = { 0x00, 0x04, 0x07, (byte) 0x81, 0x55, 0x75, (byte) 0x98, (byte) 0xF0, 0x00, 0x00,
				0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00, 0x01, 0x41 };
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[] { pdu }));
		AnalogWatch.until(() -> texts(watch).contains("5557890"), 20);
		// social (4), new
		assertTrue(watch.written.contains("450dfc01 A0 00 08 04 01 00 00 00 00"));
	}

	@Test
	public void aMessageReadOnThePhoneClearsTheWatchsAlert() {
		AnalogWatch watch = connect(false);
		NotificationListener listener = Robolectric.setupService(NotificationListener.class);
		StatusBarNotification message = posted("org.telegram.messenger", "Bob: hi");
		listener.onNotificationPosted(message);
		// social (4): new, one unread; then removed, none
		AnalogWatch.until(() -> watch.written.contains("d44bc439 A0 00 08 04 01 00 00 00 00"), 20);
		listener.onNotificationRemoved(message);
		AnalogWatch.until(() -> watch.written.contains("d44bc439 A0 02 10 04 00 00 00 00 00"), 20);
	}

	private void callState(int state, String extra) {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(state, "5551234");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extra)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anAnsweredCallIsNoMissedCallOnTheWatch() {
		AnalogWatch watch = connect(false);
		NotificationListener listener = Robolectric.setupService(NotificationListener.class);
		// the phone app shows a notification (an earlier missed call)
		shadowOf(listener).addActiveNotification(posted("com.android.phone", "Missed call"));
		String missed = "d44bc439 A0 00 08 02 01 00 00 00 00";

		// a call answered, then hung up: no missed call
		callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		long end = System.currentTimeMillis() + 4000;
		AnalogWatch.until(() -> System.currentTimeMillis() > end, 10);
		assertFalse(watch.written.contains(missed));
		// a call not answered is one
		callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		AnalogWatch.until(() -> watch.written.contains(missed), 20);
	}

	@Test
	public void findPhoneKeyRingsUntilFinishThenStopsTheWatch() {
		AnalogWatch watch = connect(false);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

		watch.press(false);
		AnalogWatch.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PagingDialog.class.getName(), ring.getComponent().getClassName());
		PagingDialog dialog = Robolectric.buildActivity(PagingDialog.class, ring).setup().get();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		assertTrue(dialog.findViewById(com.solviria.sdk.stayfit.R.id.analog_watch_paging_finish).performClick());
		assertTrue(dialog.isFinishing());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// the phone's silent setting is back
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		AnalogWatch.until(() -> watch.written.contains("d44bc439 EE 04 06 04 00 03"), 10);
	}
}
