// Plain stand-in for the Mapbox Maps SDK class CameraUpdateFactory (not served), drawing nothing.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {}

  public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position); }
}
