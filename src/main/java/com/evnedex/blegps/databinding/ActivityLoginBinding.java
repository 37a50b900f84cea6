/*
 * Binds the login screen's layout to typed views. inflate builds R.layout.activity_login, and bind
 * looks up eight views under the root, a button, a check box, two text fields, two LinearLayout
 * containers and two text views, before handing them to the private constructor. Each inflate
 * overload ends in bind, so a returned binding always holds all eight. The back container is typed
 * LinearLayout here, so the layout must declare it with that type or its lookup fails with a
 * ClassCastException.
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

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed LinearLayout to match the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CheckBox cbRemember;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etUser;

  @NonNull
  public final LinearLayout linearLayoutBack;

  @NonNull
  public final LinearLayout linearLayoutRegister;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvResetPwd;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull CheckBox cbRemember, @NonNull EditText etPwd, @NonNull EditText etUser,
      @NonNull LinearLayout linearLayoutBack, @NonNull LinearLayout linearLayoutRegister,
      @NonNull TextView tvRegister, @NonNull TextView tvResetPwd) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbRemember = cbRemember;
    this.etPwd = etPwd;
    this.etUser = etUser;
    this.linearLayoutBack = linearLayoutBack;
    this.linearLayoutRegister = linearLayoutRegister;
    this.tvRegister = tvRegister;
    this.tvResetPwd = tvResetPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without layout params built from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than parent; attaching is done by hand
    // just after.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; its id is reported below.
    int id;
    missingId: {
      // The first null in this sequence decides which id the error names; views after it are not
      // looked up.
      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cb_remember;
      CheckBox cbRemember = rootView.findViewById(id);
      if (cbRemember == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = rootView.findViewById(id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_user;
      EditText etUser = rootView.findViewById(id);
      if (etUser == null) {
        break missingId;
      }

      id = R.id.linearLayout_back;
      LinearLayout linearLayoutBack = rootView.findViewById(id);
      if (linearLayoutBack == null) {
        break missingId;
      }

      id = R.id.linearLayout_register;
      LinearLayout linearLayoutRegister = rootView.findViewById(id);
      if (linearLayoutRegister == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = rootView.findViewById(id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_resetPwd;
      TextView tvResetPwd = rootView.findViewById(id);
      if (tvResetPwd == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or it throws ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, btnLogin, cbRemember, etPwd, etUser,
          linearLayoutBack, linearLayoutRegister, tvRegister, tvResetPwd);
    }
    // id is still the failed lookup's id, e.g. R.id.et_user if btn_login, cb_remember and et_pwd
    // were found but et_user was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
