// Plain stand-in for the Mapbox Maps SDK class CameraUpdate (not served), drawing nothing.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdate {
  public final CameraPosition position;

  CameraUpdate(CameraPosition position) { this.position = position; }
}
