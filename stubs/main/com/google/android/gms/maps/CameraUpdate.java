// Stand-in for Google Maps' CameraUpdate (not served by any registry): a camera move; the empty
// stand-in map has no camera to move.
package com.google.android.gms.maps;

public final class CameraUpdate {
	CameraUpdate() {
	}
}
