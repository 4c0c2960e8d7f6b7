// Stand-in for Google Maps' CameraPosition (not served by any registry): the app only receives it
// in OnCameraChangeListener and reads nothing from it.
package com.google.android.gms.maps.model;

public final class CameraPosition {
}
