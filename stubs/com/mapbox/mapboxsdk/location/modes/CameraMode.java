// Plain stand-in for the Mapbox Maps SDK class CameraMode (not served), drawing nothing.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
  private CameraMode() {}

  public static final int TRACKING = 1;
}
