/*
 * Binds the activity_register layout: two buttons, a CheckBox, four EditText fields, a
 * LinearLayout named linearLayoutBack and two TextViews become public final fields. inflate builds
 * the view tree from the layout resource, optionally adds it to a parent, and calls bind. bind
 * looks up the ten children in field order and builds the object only if all are present. When one
 * is absent the lookup ends there, and a NullPointerException names that view by its resource
 * name.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGetVerifyCode;

  @NonNull
  public final Button btnLogin;

  /**
   * Found under R.id.check; this class never reads its checked state.
   */
  @NonNull
  public final CheckBox check;

  /**
   * The four EditText fields give direct access to the typed text; this class only holds the
   * references.
   */
  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etRepwd;

  @NonNull
  public final EditText etUser;

  @NonNull
  public final EditText etVerifyCode;

  /**
   * A LinearLayout in this layout, so bind casts the lookup result to LinearLayout.
   */
  @NonNull
  public final LinearLayout linearLayoutBack;

  @NonNull
  public final TextView tvItem;

  @NonNull
  public final TextView tvResetPwd;

  /**
   * Arguments arrive in the same order bind finds them; the null checks are not repeated here.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnGetVerifyCode, @NonNull Button btnLogin, @NonNull CheckBox check,
      @NonNull EditText etPwd, @NonNull EditText etRepwd, @NonNull EditText etUser,
      @NonNull EditText etVerifyCode, @NonNull LinearLayout linearLayoutBack,
      @NonNull TextView tvItem, @NonNull TextView tvResetPwd) {
    this.rootView = rootView;
    this.btnGetVerifyCode = btnGetVerifyCode;
    this.btnLogin = btnLogin;
    this.check = check;
    this.etPwd = etPwd;
    this.etRepwd = etRepwd;
    this.etUser = etUser;
    this.etVerifyCode = etVerifyCode;
    this.linearLayoutBack = linearLayoutBack;
    this.tvItem = tvItem;
    this.tvResetPwd = tvResetPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent when one is given, but attachToRoot is false, so
    // attachment is decided by the flag below.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, because this branch calls addView on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // A break jumps past the return to the error path, with id set to the ID for which
    // findViewById returned null.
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

      id = R.id.check;
      CheckBox check = (CheckBox) rootView.findViewById(id);
      if (check == null) {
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

      id = R.id.et_verifyCode;
      EditText etVerifyCode = (EditText) rootView.findViewById(id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.linearLayout_back;
      // Cast to LinearLayout; a different element type under this ID would throw a
      // ClassCastException instead of the missing-view error.
      LinearLayout linearLayoutBack = (LinearLayout) rootView.findViewById(id);
      if (linearLayoutBack == null) {
        break missingId;
      }

      id = R.id.tv_item;
      TextView tvItem = (TextView) rootView.findViewById(id);
      if (tvItem == null) {
        break missingId;
      }

      id = R.id.tv_resetPwd;
      TextView tvResetPwd = (TextView) rootView.findViewById(id);
      if (tvResetPwd == null) {
        break missingId;
      }

      // Runs once all ten lookups have succeeded; rootView itself must be a LinearLayout for this
      // cast to pass.
      return new ActivityRegisterBinding((LinearLayout) rootView, btnGetVerifyCode, btnLogin, check,
          etPwd, etRepwd, etUser, etVerifyCode, linearLayoutBack, tvItem, tvResetPwd);
    }
    // Example: with et_repwd absent, the first four lookups pass, the fifth breaks, and the name
    // returned is package:id/et_repwd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
