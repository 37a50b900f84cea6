/*
 * Binds the activity_record layout: the RecyclerView rvRecord, a RelativeLayout named
 * linearLayoutBack and two TextViews are found once by bind and kept in public final fields. Both
 * inflate overloads end in bind. bind stops at the first child it cannot find and throws a
 * NullPointerException carrying that view's resource name, so no instance is created with a
 * missing view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivityRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout linearLayoutBack;

  /**
   * Only the widget reference is held here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvRecord;

  @NonNull
  public final TextView textViewLeftArrow;

  @NonNull
  public final TextView textViewMain;

  /**
   * Private; instances come only from bind, which has null-checked each argument.
   */
  private ActivityRecordBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout linearLayoutBack, @NonNull RecyclerView rvRecord,
      @NonNull TextView textViewLeftArrow, @NonNull TextView textViewMain) {
    this.rootView = rootView;
    this.linearLayoutBack = linearLayoutBack;
    this.rvRecord = rvRecord;
    this.textViewLeftArrow = textViewLeftArrow;
    this.textViewMain = textViewMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The LinearLayout that bind received as rootView, that is, the root of the inflated layout.
    return rootView;
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches separately below, so here parent only
    // contributes layout parameters.
    View root = inflater.inflate(R.layout.activity_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws after an attachment, the root stays added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRecordBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // id is updated before each lookup, so a break leaves it holding the ID of the failed lookup.
    missingId: {
      id = R.id.linearLayout_back;
      RelativeLayout linearLayoutBack = (RelativeLayout) rootView.findViewById(id);
      if (linearLayoutBack == null) {
        break missingId;
      }

      // Checked second; if both linearLayout_back and rv_record were absent, only
      // linearLayout_back would be reported.
      id = R.id.rv_record;
      RecyclerView rvRecord = (RecyclerView) rootView.findViewById(id);
      if (rvRecord == null) {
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

      return new ActivityRecordBinding((LinearLayout) rootView, linearLayoutBack, rvRecord,
          textViewLeftArrow, textViewMain);
    }
    // Converts the failing ID to a name such as package:id/rv_record for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
