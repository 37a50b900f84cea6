// Plain stand-in for the Mapbox Maps SDK class Polygon (not served), drawing nothing.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import java.util.List;

public final class Polygon {
  private final PolygonOptions options;

  public Polygon(PolygonOptions options) { this.options = options; }

  public List<LatLng> getPoints() { return options.getPoints(); }
}
