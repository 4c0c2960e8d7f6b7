// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (not served by any registry): follows the
// activity's lifecycle and keeps the share dialog call it is given; with no Facebook app on the
// phone no dialog is ever shown, so there is nothing to report back.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private FacebookDialog.PendingCall pendingCall;

	/**
	 * The app passes null for the session callback: it keeps no Facebook session.
	 */
	public UiLifecycleHelper(Activity activity, Object sessionCallback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		pendingCall = null;
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	/**
	 * Reports a tracked dialog call as complete and forgets it; without one the result is not a
	 * Facebook dialog's.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		if (pendingCall != null && callback != null) {
			FacebookDialog.PendingCall call = pendingCall;
			pendingCall = null;
			callback.onComplete(call, data == null ? new Bundle() : data.getExtras());
		}
	}
}
