// Plain stand-in for the Mapbox Maps SDK class MarkerOptions (not served), drawing nothing.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
  LatLng position;
  Icon icon;

  public MarkerOptions position(LatLng position) { this.position = position; return this; }

  public MarkerOptions icon(Icon icon) { this.icon = icon; return this; }
}
