// Plain stand-in for the Mapbox Maps SDK class PolygonOptions (not served), drawing nothing.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
  private final List<LatLng> points = new ArrayList<>();
  /**
   * Only stored; nothing draws with them, unlike Mapbox, which renders in them.
   */
  int fillColor, strokeColor;
  float alpha = 1f;

  public PolygonOptions addAll(Iterable<LatLng> points) { for (LatLng p : points) this.points.add(p); return this; }

  public PolygonOptions fillColor(int color) { fillColor = color; return this; }

  public PolygonOptions strokeColor(int color) { strokeColor = color; return this; }

  public PolygonOptions alpha(float alpha) { this.alpha = alpha; return this; }

  public List<LatLng> getPoints() { return points; }
}
