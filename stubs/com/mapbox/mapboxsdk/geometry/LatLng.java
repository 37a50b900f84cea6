// Plain stand-in for the Mapbox Maps SDK class LatLng (not served), drawing nothing.
package com.mapbox.mapboxsdk.geometry;

public final class LatLng {
  private final double latitude, longitude;

  /**
   * Any value is kept here; the SDK's LatLng throws IllegalArgumentException for a latitude
   * outside -90 to 90.
   */
  public LatLng(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }

  public double getLatitude() { return latitude; }

  public double getLongitude() { return longitude; }

  @Override public boolean equals(Object o) {
    if (!(o instanceof LatLng)) return false;
    LatLng l = (LatLng) o;
    return Double.compare(latitude, l.latitude) == 0 && Double.compare(longitude, l.longitude) == 0;
  }

  @Override public int hashCode() { return 31 * Double.hashCode(latitude) + Double.hashCode(longitude); }

  @Override public String toString() { return "LatLng[" + latitude + ", " + longitude + "]"; }
}
