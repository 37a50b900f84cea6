// Plain stand-in for the Mapbox Maps SDK class UiSettings (not served), drawing nothing.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
  private boolean compass, logo, tiltGestures, rotateGestures, attribution;

  UiSettings() {}

  public void setCompassEnabled(boolean enabled) { compass = enabled; }

  public void setLogoEnabled(boolean enabled) { logo = enabled; }

  public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }

  public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }

  public void setAttributionEnabled(boolean enabled) { attribution = enabled; }
}
