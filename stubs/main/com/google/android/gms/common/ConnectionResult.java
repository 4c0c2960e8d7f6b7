// Stand-in for Google Play services' ConnectionResult (a device service no registry serves): the
// result code the app compares with.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
