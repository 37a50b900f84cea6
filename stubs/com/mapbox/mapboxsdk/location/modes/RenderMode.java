// Plain stand-in for the Mapbox Maps SDK class RenderMode (not served), drawing nothing.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
  private RenderMode() {}

  public static final int COMPASS = 1;
}
