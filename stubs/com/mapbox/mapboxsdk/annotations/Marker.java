// Plain stand-in for the Mapbox Maps SDK class Marker (not served), drawing nothing.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class Marker {
  private LatLng position;
  private final Icon icon;

  public Marker(MarkerOptions options) { position = options.position; icon = options.icon; }

  public LatLng getPosition() { return position; }

  public void setPosition(LatLng position) { this.position = position; }
}
