// Plain stand-in for the Mapbox Maps SDK class LocationComponent (not served), drawing nothing.
package com.mapbox.mapboxsdk.location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineProvider;

public final class LocationComponent {
  private LocationEngine engine;
  private boolean enabled;
  private int cameraMode, renderMode;

  public void activateLocationComponent(LocationComponentActivationOptions options) {
    engine = LocationEngineProvider.getBestLocationEngine(options.context);
  }

  /**
   * There is no check here; the SDK throws LocationComponentNotInitializedException when this
   * comes before activateLocationComponent.
   */
  public void setLocationComponentEnabled(boolean enabled) { this.enabled = enabled; }

  public void setCameraMode(int cameraMode) { this.cameraMode = cameraMode; }

  public void setRenderMode(int renderMode) { this.renderMode = renderMode; }

  public LocationEngine getLocationEngine() { return engine; }
}
