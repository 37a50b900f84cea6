/*
 * Binds the hand screen's layout to typed view fields. inflate builds the tree from
 * R.layout.activity_hand, and bind resolves sixteen ids under the root, the same ids in the same
 * order as the car screen's binding, then gives them with the root to the private constructor.
 * Every inflate call ends in bind, so a binding is returned only when each of the sixteen views
 * exists. The first absent id ends the lookups and turns into an exception naming that id.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.evnedex.blegps.R;

public final class ActivityHandBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; its LinearLayout type relies on the cast done in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bChange;

  @NonNull
  public final Button btnPause;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final RelativeLayout linearLayoutBack;

  @NonNull
  public final FrameLayout linearLayoutBody;

  /**
   * No method here touches the map view beyond storing it, so its lifecycle handling belongs to
   * the binding's user.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final TextView textViewLeftArrow;

  @NonNull
  public final TextView textViewMain;

  @NonNull
  public final TextView textviewCdop;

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
  public final TextView tvSlope;

  @NonNull
  public final TextView tvSmallMu;

  /**
   * Only bind can call this, and only after all sixteen lookups have succeeded; each view is
   * stored exactly as passed.
   */
  private ActivityHandBinding(@NonNull LinearLayout rootView, @NonNull Button bChange,
      @NonNull Button btnPause, @NonNull Button btnStart, @NonNull RelativeLayout linearLayoutBack,
      @NonNull FrameLayout linearLayoutBody, @NonNull MapView map,
      @NonNull TextView textViewLeftArrow, @NonNull TextView textViewMain,
      @NonNull TextView textviewCdop, @NonNull TextView tvAreaGaodeCentiare,
      @NonNull TextView tvBigMu, @NonNull TextView tvGirth, @NonNull TextView tvMoney,
      @NonNull TextView tvPrice, @NonNull TextView tvSlope, @NonNull TextView tvSmallMu) {
    this.rootView = rootView;
    this.bChange = bChange;
    this.btnPause = btnPause;
    this.btnStart = btnStart;
    this.linearLayoutBack = linearLayoutBack;
    this.linearLayoutBody = linearLayoutBody;
    this.map = map;
    this.textViewLeftArrow = textViewLeftArrow;
    this.textViewMain = textViewMain;
    this.textviewCdop = textviewCdop;
    this.tvAreaGaodeCentiare = tvAreaGaodeCentiare;
    this.tvBigMu = tvBigMu;
    this.tvGirth = tvGirth;
    this.tvMoney = tvMoney;
    this.tvPrice = tvPrice;
    this.tvSlope = tvSlope;
    this.tvSmallMu = tvSmallMu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHandBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is left detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root itself, not parent;
    // the optional attach follows by hand.
    View root = inflater.inflate(R.layout.activity_hand, parent, false);
    // A true flag requires parent to be non-null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHandBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; its id is reported below.
    int id;
    missingId: {
      // The sequence fixes which id an error names: the earliest null wins and the views after it
      // are not looked up. findViewById also matches rootView itself and its descendants.
      id = R.id.b_change;
      Button bChange = rootView.findViewById(id);
      if (bChange == null) {
        break missingId;
      }

      id = R.id.btn_pause;
      Button btnPause = rootView.findViewById(id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.linearLayout_back;
      RelativeLayout linearLayoutBack = rootView.findViewById(id);
      if (linearLayoutBack == null) {
        break missingId;
      }

      id = R.id.linearLayout_body;
      FrameLayout linearLayoutBody = rootView.findViewById(id);
      if (linearLayoutBody == null) {
        break missingId;
      }

      id = R.id.map;
      // Assigning the result to MapView throws ClassCastException if the view with this id is of a
      // type that is not a MapView.
      MapView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.textView_leftArrow;
      TextView textViewLeftArrow = rootView.findViewById(id);
      if (textViewLeftArrow == null) {
        break missingId;
      }

      id = R.id.textView_main;
      TextView textViewMain = rootView.findViewById(id);
      if (textViewMain == null) {
        break missingId;
      }

      id = R.id.textview_cdop;
      TextView textviewCdop = rootView.findViewById(id);
      if (textviewCdop == null) {
        break missingId;
      }

      id = R.id.tv_areaGaode_centiare;
      TextView tvAreaGaodeCentiare = rootView.findViewById(id);
      if (tvAreaGaodeCentiare == null) {
        break missingId;
      }

      id = R.id.tv_BigMu;
      TextView tvBigMu = rootView.findViewById(id);
      if (tvBigMu == null) {
        break missingId;
      }

      id = R.id.tv_girth;
      TextView tvGirth = rootView.findViewById(id);
      if (tvGirth == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = rootView.findViewById(id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_slope;
      TextView tvSlope = rootView.findViewById(id);
      if (tvSlope == null) {
        break missingId;
      }

      id = R.id.tv_SmallMu;
      TextView tvSmallMu = rootView.findViewById(id);
      if (tvSmallMu == null) {
        break missingId;
      }

      // Only reached when every lookup returned a view; the layout root must be a LinearLayout or
      // this cast throws.
      return new ActivityHandBinding((LinearLayout) rootView, bChange, btnPause, btnStart,
          linearLayoutBack, linearLayoutBody, map, textViewLeftArrow, textViewMain, textviewCdop,
          tvAreaGaodeCentiare, tvBigMu, tvGirth, tvMoney, tvPrice, tvSlope, tvSmallMu);
    }
    // Control gets here only via break, with id left at the lookup that failed; for example, if
    // btn_start is missing while b_change and btn_pause exist, the message names btn_start.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
