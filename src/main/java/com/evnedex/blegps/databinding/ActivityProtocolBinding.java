/*
 * Binds the activity_protocol layout, exposing a RelativeLayout held as linearLayoutBack and three
 * TextViews as typed fields. inflate turns the layout resource into a view tree and calls bind.
 * bind locates the four children by ID and throws a NullPointerException naming the first one not
 * found, so a constructed instance has every field set.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivityProtocolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A RelativeLayout in this layout, not a LinearLayout; bind casts the lookup result to match.
   */
  @NonNull
  public final RelativeLayout linearLayoutBack;

  @NonNull
  public final TextView textViewLeftArrow;

  @NonNull
  public final TextView textViewMain;

  @NonNull
  public final TextView tvProtocol;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private ActivityProtocolBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout linearLayoutBack, @NonNull TextView textViewLeftArrow,
      @NonNull TextView textViewMain, @NonNull TextView tvProtocol) {
    this.rootView = rootView;
    this.linearLayoutBack = linearLayoutBack;
    this.textViewLeftArrow = textViewLeftArrow;
    this.textViewMain = textViewMain;
    this.tvProtocol = tvProtocol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is left unattached and no parent layout
    // parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_protocol, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProtocolBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Leaving this block early means id is the ID of the view that was missing.
    missingId: {
      id = R.id.linearLayout_back;
      RelativeLayout linearLayoutBack = (RelativeLayout) rootView.findViewById(id);
      if (linearLayoutBack == null) {
        break missingId;
      }

      id = R.id.textView_leftArrow;
      TextView textViewLeftArrow = (TextView) rootView.findViewById(id);
      if (textViewLeftArrow == null) {
        break missingId;
      }

      id = R.id.textView_main;
      TextView textViewMain = (TextView) rootView.findViewById(id);
      if (textViewMain == null) {
        break missingId;
      }

      id = R.id.tv_protocol;
      TextView tvProtocol = (TextView) rootView.findViewById(id);
      if (tvProtocol == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout's top view is not a LinearLayout.
      return new ActivityProtocolBinding((LinearLayout) rootView, linearLayoutBack,
          textViewLeftArrow, textViewMain, tvProtocol);
    }
    // getResourceName yields the full entry name, for example package:id/tv_protocol, for the
    // message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
