/*
 * Binds the activity_map_box layout, turning a Mapbox MapView, five buttons, eight TextViews and a
 * RelativeLayout held as linearLayoutBack into typed final fields. inflate builds the tree from
 * the layout resource, optionally attaches it to a parent, and passes it to bind. bind looks up
 * all fifteen children in a fixed order and constructs the object only when none is missing. The
 * first absent view stops the lookup and is reported by resource name in a NullPointerException,
 * so an instance never holds a null field.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mapbox.mapboxsdk.maps.MapView;
import com.evnedex.blegps.R;

public final class ActivityMapBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnLocate;

  @NonNull
  public final Button btnSave;

  /**
   * Declared as a RelativeLayout despite its name; the cast in bind must match the element type in
   * the layout, or it throws a ClassCastException.
   */
  @NonNull
  public final RelativeLayout linearLayoutBack;

  /**
   * The map widget from the Mapbox SDK, found like any other child; this class only holds the
   * reference.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView textViewLeftArrow;

  @NonNull
  public final TextView textViewMain;

  @NonNull
  public final TextView tvAreaGaodeCentiare;

  @NonNull
  public final TextView tvBigMu;

  @NonNull
  public final TextView tvGirth;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSmallMu;

  /**
   * Takes the root plus the fifteen children in the same order bind finds them; all are non-null
   * by the time this runs.
   */
  private ActivityMapBoxBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnCancel, @NonNull Button btnClear, @NonNull Button btnLocate,
      @NonNull Button btnSave, @NonNull RelativeLayout linearLayoutBack, @NonNull MapView mapView,
      @NonNull TextView textViewLeftArrow, @NonNull TextView textViewMain,
      @NonNull TextView tvAreaGaodeCentiare, @NonNull TextView tvBigMu, @NonNull TextView tvGirth,
      @NonNull TextView tvMoney, @NonNull TextView tvPrice, @NonNull TextView tvSmallMu) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnLocate = btnLocate;
    this.btnSave = btnSave;
    this.linearLayoutBack = linearLayoutBack;
    this.mapView = mapView;
    this.textViewLeftArrow = textViewLeftArrow;
    this.textViewMain = textViewMain;
    this.tvAreaGaodeCentiare = tvAreaGaodeCentiare;
    this.tvBigMu = tvBigMu;
    this.tvGirth = tvGirth;
    this.tvMoney = tvMoney;
    this.tvPrice = tvPrice;
    this.tvSmallMu = tvSmallMu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent supply layout parameters, while
    // whether to attach is decided separately by attachToParent.
    View root = inflater.inflate(R.layout.activity_map_box, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which requires parent to be non-null.
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception comes after the root
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMapBoxBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out with id set to the ID just searched, so the code after the
    // block knows which view was absent.
    missingId: {
      id = R.id.btn_add;
      Button btnAdd = (Button) rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      Button btnClear = (Button) rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_locate;
      Button btnLocate = (Button) rootView.findViewById(id);
      if (btnLocate == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = (Button) rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.linearLayout_back;
      RelativeLayout linearLayoutBack = (RelativeLayout) rootView.findViewById(id);
      if (linearLayoutBack == null) {
        break missingId;
      }

      // Looked up seventh; if this and an earlier view were both absent, only the earlier one
      // would be reported.
      id = R.id.mapView;
      MapView mapView = (MapView) rootView.findViewById(id);
      if (mapView == null) {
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

      id = R.id.tv_areaGaode_centiare;
      TextView tvAreaGaodeCentiare = (TextView) rootView.findViewById(id);
      if (tvAreaGaodeCentiare == null) {
        break missingId;
      }

      id = R.id.tv_BigMu;
      TextView tvBigMu = (TextView) rootView.findViewById(id);
      if (tvBigMu == null) {
        break missingId;
      }

      id = R.id.tv_girth;
      TextView tvGirth = (TextView) rootView.findViewById(id);
      if (tvGirth == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = (TextView) rootView.findViewById(id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = (TextView) rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_SmallMu;
      TextView tvSmallMu = (TextView) rootView.findViewById(id);
      if (tvSmallMu == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned views; the root cast assumes
      // activity_map_box has a LinearLayout at its top.
      return new ActivityMapBoxBinding((LinearLayout) rootView, btnAdd, btnCancel, btnClear,
          btnLocate, btnSave, linearLayoutBack, mapView, textViewLeftArrow, textViewMain,
          tvAreaGaodeCentiare, tvBigMu, tvGirth, tvMoney, tvPrice, tvSmallMu);
    }
    // For example, if tv_price is the first absent view, id holds R.id.tv_price and the resulting
    // name ends in id/tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means callers never receive a partly bound object; the message carries the
    // resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
