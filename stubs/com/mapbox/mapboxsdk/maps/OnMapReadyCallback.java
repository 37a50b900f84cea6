// Plain stand-in for the Mapbox Maps SDK class OnMapReadyCallback (not served), drawing nothing.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
  void onMapReady(MapboxMap mapboxMap);
}
