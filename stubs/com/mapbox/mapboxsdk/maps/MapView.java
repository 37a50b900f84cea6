// Plain stand-in for the Mapbox Maps SDK class MapView (not served), drawing nothing.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  private final MapboxMap map = new MapboxMap();

  public MapView(Context context) { super(context); }

  public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

  // Calls back at once, so the map is ready when the caller's onCreate returns.
  public void getMapAsync(OnMapReadyCallback callback) { callback.onMapReady(map); }

  public void onCreate(Bundle savedInstanceState) {}

  public void onStart() {}

  public void onResume() {}

  public void onPause() {}

  public void onStop() {}

  public void onSaveInstanceState(Bundle outState) {}

  public void onDestroy() {}
}
