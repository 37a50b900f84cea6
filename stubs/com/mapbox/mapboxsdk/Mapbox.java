// Plain stand-in for the Mapbox Maps SDK class Mapbox (not served), drawing nothing.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
  private static Mapbox instance;
  private final String accessToken;

  private Mapbox(String accessToken) { this.accessToken = accessToken; }

  public static synchronized Mapbox getInstance(Context context, String accessToken) {
    if (instance == null || !java.util.Objects.equals(instance.accessToken, accessToken)) instance = new Mapbox(accessToken);
    return instance;
  }
}
