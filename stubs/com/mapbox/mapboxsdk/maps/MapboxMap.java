// Plain stand-in for the Mapbox Maps SDK class MapboxMap (not served), drawing nothing.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
  public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

  public interface OnCameraMoveListener { void onCameraMove(); }

  public interface OnMapClickListener { boolean onMapClick(LatLng point); }

  private final UiSettings uiSettings = new UiSettings();
  private final LocationComponent locationComponent = new LocationComponent();
  private final List<OnCameraMoveListener> cameraMoveListeners = new ArrayList<>();
  private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
  private final List<Style.OnStyleLoaded> pendingStyleCallbacks = new ArrayList<>();
  private final List<Marker> markers = new ArrayList<>();
  private final List<Polygon> polygons = new ArrayList<>();
  private OnMarkerClickListener markerClickListener;
  private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
  private Style style;

  MapboxMap() {}

  /**
   * The style counts as loaded at once: queued getStyle callbacks run first, then this callback,
   * all before returning, whereas the SDK loads a style asynchronously.
   */
  public void setStyle(String uri, Style.OnStyleLoaded callback) {
    style = new Style(uri);
    List<Style.OnStyleLoaded> pending = new ArrayList<>(pendingStyleCallbacks);
    pendingStyleCallbacks.clear();
    for (Style.OnStyleLoaded c : pending) c.onStyleLoaded(style);
    if (callback != null) callback.onStyleLoaded(style);
  }

  public void getStyle(Style.OnStyleLoaded callback) {
    if (style != null) callback.onStyleLoaded(style); else pendingStyleCallbacks.add(callback);
  }

  public UiSettings getUiSettings() { return uiSettings; }

  public LocationComponent getLocationComponent() { return locationComponent; }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

  public void addOnCameraMoveListener(OnCameraMoveListener listener) { cameraMoveListeners.add(listener); }

  /**
   * The listener is stored, but nothing in this stub ever calls it.
   */
  public void addOnMapClickListener(OnMapClickListener listener) { mapClickListeners.add(listener); }

  public CameraPosition getCameraPosition() { return camera; }

  public void moveCamera(CameraUpdate update) {
    camera = update.position;
    for (OnCameraMoveListener l : new ArrayList<>(cameraMoveListeners)) l.onCameraMove();
  }

  public void animateCamera(CameraUpdate update) { moveCamera(update); }

  /**
   * The duration is ignored and the camera jumps straight to the new position, where the SDK
   * animates over durationMs.
   */
  public void animateCamera(CameraUpdate update, int durationMs) { moveCamera(update); }

  public Marker addMarker(MarkerOptions options) { Marker m = new Marker(options); markers.add(m); return m; }

  public Polygon addPolygon(PolygonOptions options) { Polygon p = new Polygon(options); polygons.add(p); return p; }

  public void clear() { markers.clear(); polygons.clear(); }

  public List<Marker> getMarkers() { return new ArrayList<>(markers); }

  public List<Polygon> getPolygons() { return new ArrayList<>(polygons); }
}
