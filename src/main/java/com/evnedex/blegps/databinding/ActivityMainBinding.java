/*
 * Wraps the activity_main layout so callers reach its button, RecyclerView and four TextViews
 * through typed fields instead of repeated lookups. Either inflate overload builds the view tree
 * and hands it to bind. bind finds each child by ID, throws a NullPointerException naming the
 * first one that is absent, and only then calls the private constructor. An instance therefore
 * always holds every view it declares, and getRoot returns the top-level LinearLayout of that
 * tree.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts it to LinearLayout, so a layout with another root type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSelect;

  @NonNull
  public final RecyclerView rvModule;

  @NonNull
  public final TextView tvCdop;

  @NonNull
  public final TextView tvConnectStatusMsg;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvShowVersion;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already been
   * null-checked there.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnSelect,
      @NonNull RecyclerView rvModule, @NonNull TextView tvCdop,
      @NonNull TextView tvConnectStatusMsg, @NonNull TextView tvLocation,
      @NonNull TextView tvShowVersion) {
    this.rootView = rootView;
    this.btnSelect = btnSelect;
    this.rvModule = rvModule;
    this.tvCdop = tvCdop;
    this.tvConnectStatusMsg = tvConnectStatusMsg;
    this.tvLocation = tvLocation;
    this.tvShowVersion = tvShowVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is used only to build the root's layout parameters; attaching is done
    // separately below, so one call serves both cases.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // A break from this block leaves id holding the resource ID of the view that was not found.
    missingId: {
      id = R.id.btn_select;
      Button btnSelect = (Button) rootView.findViewById(id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.rv_module;
      RecyclerView rvModule = (RecyclerView) rootView.findViewById(id);
      if (rvModule == null) {
        break missingId;
      }

      id = R.id.tv_cdop;
      TextView tvCdop = (TextView) rootView.findViewById(id);
      if (tvCdop == null) {
        break missingId;
      }

      id = R.id.tv_connectStatusMsg;
      TextView tvConnectStatusMsg = (TextView) rootView.findViewById(id);
      if (tvConnectStatusMsg == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = (TextView) rootView.findViewById(id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_showVersion;
      TextView tvShowVersion = (TextView) rootView.findViewById(id);
      if (tvShowVersion == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view.
      return new ActivityMainBinding((LinearLayout) rootView, btnSelect, rvModule, tvCdop,
          tvConnectStatusMsg, tvLocation, tvShowVersion);
    }
    // Turns the int ID into its full resource name; for example, a missing rv_module gives a name
    // of the form package:id/rv_module, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
