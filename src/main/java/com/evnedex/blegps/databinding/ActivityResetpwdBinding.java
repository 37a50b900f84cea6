/*
 * Binds the activity_resetpwd layout to nine typed fields: two buttons, four EditText fields, a
 * RelativeLayout named linearLayoutBack and two TextViews. inflate produces the view tree and
 * forwards it to bind, which searches for each child by ID in a fixed order. Only when every child
 * is present does bind call the private constructor. Otherwise it converts the first missing ID to
 * its resource name and throws a NullPointerException with it.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivityResetpwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGetVerifyCode;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etRepwd;

  @NonNull
  public final EditText etUser;

  @NonNull
  public final EditText etVerifyCode;

  /**
   * A RelativeLayout in this layout; bind must cast to the same type.
   */
  @NonNull
  public final RelativeLayout linearLayoutBack;

  @NonNull
  public final TextView textViewLeftArrow;

  @NonNull
  public final TextView textViewMain;

  /**
   * Called only from bind, which has already checked that each view is non-null.
   */
  private ActivityResetpwdBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnGetVerifyCode, @NonNull Button btnLogin, @NonNull EditText etPwd,
      @NonNull EditText etRepwd, @NonNull EditText etUser, @NonNull EditText etVerifyCode,
      @NonNull RelativeLayout linearLayoutBack, @NonNull TextView textViewLeftArrow,
      @NonNull TextView textViewMain) {
    this.rootView = rootView;
    this.btnGetVerifyCode = btnGetVerifyCode;
    this.btnLogin = btnLogin;
    this.etPwd = etPwd;
    this.etRepwd = etRepwd;
    this.etUser = etUser;
    this.etVerifyCode = etVerifyCode;
    this.linearLayoutBack = linearLayoutBack;
    this.textViewLeftArrow = textViewLeftArrow;
    this.textViewMain = textViewMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, the top of the inflated activity_resetpwd tree.
    return rootView;
  }

  @NonNull
  public static ActivityResetpwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetpwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null; when present it supplies layout parameters without the inflater
    // attaching the root.
    View root = inflater.inflate(R.layout.activity_resetpwd, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and addView is called on parent, so callers must
      // pass a non-null parent in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetpwdBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // Each null result breaks out of this block, leaving id set to the view that was searched for.
    missingId: {
      id = R.id.btn_getVerifyCode;
      Button btnGetVerifyCode = (Button) rootView.findViewById(id);
      if (btnGetVerifyCode == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = (Button) rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = (EditText) rootView.findViewById(id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_repwd;
      EditText etRepwd = (EditText) rootView.findViewById(id);
      if (etRepwd == null) {
        break missingId;
      }

      id = R.id.et_user;
      EditText etUser = (EditText) rootView.findViewById(id);
      if (etUser == null) {
        break missingId;
      }

      // If et_verifyCode is the first absent view, the five earlier lookups succeed and id holds
      // R.id.et_verifyCode when the block is left.
      id = R.id.et_verifyCode;
      EditText etVerifyCode = (EditText) rootView.findViewById(id);
      if (etVerifyCode == null) {
        break missingId;
      }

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

      // Reached only after all nine lookups succeed; the root cast assumes a LinearLayout at the
      // top of the layout.
      return new ActivityResetpwdBinding((LinearLayout) rootView, btnGetVerifyCode, btnLogin, etPwd,
          etRepwd, etUser, etVerifyCode, linearLayoutBack, textViewLeftArrow, textViewMain);
    }
    // Maps the numeric ID back to its package:id/name form so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
