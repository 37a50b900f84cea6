// Plain stand-in for the Mapbox Maps SDK class Icon (not served), drawing nothing.
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

public final class Icon {
  private final Bitmap bitmap;

  Icon(Bitmap bitmap) { this.bitmap = bitmap; }
}
