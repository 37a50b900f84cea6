/*
 * Binds the activity_scanner layout to typed fields for an ImageView, a Button, two TextViews and
 * the ListView newDevices. inflate creates the tree and calls bind. bind finds the five children
 * by ID and builds the object only when all of them exist; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivityScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView about;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final TextView empty;

  /**
   * Only the ListView reference is held; this class attaches no adapter.
   */
  @NonNull
  public final ListView newDevices;

  @NonNull
  public final TextView titleDevices;

  /**
   * Private; bind is the only caller, and every argument has passed its null check there.
   */
  private ActivityScannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView about,
      @NonNull Button btnCancel, @NonNull TextView empty, @NonNull ListView newDevices,
      @NonNull TextView titleDevices) {
    this.rootView = rootView;
    this.about = about;
    this.btnCancel = btnCancel;
    this.empty = empty;
    this.newDevices = newDevices;
    this.titleDevices = titleDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; the flag below decides attachment through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScannerBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // A break leaves id holding the ID just searched for.
    missingId: {
      id = R.id.about;
      ImageView about = (ImageView) rootView.findViewById(id);
      if (about == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = (TextView) rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      // Checked fourth; an earlier missing view, such as about, would be reported instead.
      id = R.id.new_devices;
      ListView newDevices = (ListView) rootView.findViewById(id);
      if (newDevices == null) {
        break missingId;
      }

      id = R.id.title_devices;
      TextView titleDevices = (TextView) rootView.findViewById(id);
      if (titleDevices == null) {
        break missingId;
      }

      // Runs only when all five views were found; rootView must be a LinearLayout for the cast.
      return new ActivityScannerBinding((LinearLayout) rootView, about, btnCancel, empty,
          newDevices, titleDevices);
    }
    // Example: if title_devices is missing, the name looked up here ends in id/title_devices and
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
