/*
 * Binds the about screen's layout to typed view references. inflate builds the view tree from
 * R.layout.activity_about, and bind looks up four views by id under its root and hands them, with
 * the root, to the private constructor. Both inflate overloads end in bind, so every instance
 * comes from bind and holds four non-null views. A missing view stops the lookups at the first
 * absent id and throws, so no partial binding is ever returned.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Kept private; callers reach it only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageWeixin;

  @NonNull
  public final RelativeLayout linearLayoutBack;

  @NonNull
  public final TextView textViewLeftArrow;

  @NonNull
  public final TextView textViewMain;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageWeixin,
      @NonNull RelativeLayout linearLayoutBack, @NonNull TextView textViewLeftArrow,
      @NonNull TextView textViewMain) {
    this.rootView = rootView;
    this.imageWeixin = imageWeixin;
    this.linearLayoutBack = linearLayoutBack;
    this.textViewLeftArrow = textViewLeftArrow;
    this.textViewMain = textViewMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout params built from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so inflate returns the layout's own root rather than parent,
    // which is the view bind must receive; attaching, when asked, is done just below.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; its id is reported below.
    int id;
    missingId: {
      id = R.id.image_weixin;
      ImageView imageWeixin = rootView.findViewById(id);
      if (imageWeixin == null) {
        break missingId;
      }

      id = R.id.linearLayout_back;
      RelativeLayout linearLayoutBack = rootView.findViewById(id);
      if (linearLayoutBack == null) {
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

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAboutBinding((LinearLayout) rootView, imageWeixin, linearLayoutBack,
          textViewLeftArrow, textViewMain);
    }
    // Reached only through a break, so id holds the first missing id in lookup order; if both
    // image_weixin and textView_main are absent, only image_weixin is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
