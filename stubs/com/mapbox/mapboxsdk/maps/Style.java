// Plain stand-in for the Mapbox Maps SDK class Style (not served), drawing nothing.
package com.mapbox.mapboxsdk.maps;

public final class Style {
  private final String uri;

  Style(String uri) { this.uri = uri; }

  public interface OnStyleLoaded {
    void onStyleLoaded(Style style);
  }
}
