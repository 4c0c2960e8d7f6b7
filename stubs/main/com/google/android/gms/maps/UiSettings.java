// Stand-in for Google Maps' UiSettings (not served by any registry): the map's gesture and button
// switches, kept as set.
package com.google.android.gms.maps;

public final class UiSettings {
	boolean scrollGestures = true, zoomControls = true, myLocationButton = true, rotateGestures = true;

	UiSettings() {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}
}
