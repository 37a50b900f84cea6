/*
 * Gives typed references to the settings layout's three buttons, two check boxes, four text fields
 * and back container, so callers need no lookups of their own. Both inflate methods end in bind.
 * bind finds every required child by ID, stops at the first one that is absent, and passes the
 * rest to the private constructor. Each field is final and set once, and the layout's root must be
 * a LinearLayout.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivitySettingBinding implements ViewBinding {
    /**
     * Top view of the layout, the same object bind received; getRoot hands it out.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnDeleteBlueAddress;

    @NonNull
    public final Button btnDownloadMap;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final CheckBox cbKeepScreen;

    @NonNull
    public final CheckBox cbVoiceWakeUp;

    @NonNull
    public final EditText etCar;

    @NonNull
    public final EditText etPrice;

    @NonNull
    public final EditText etSlope;

    @NonNull
    public final EditText etUnit;

    @NonNull
    public final LinearLayout linearLayoutBack;

    /**
     * Private, so instances come only from bind, which has already checked that none of these
     * views is null.
     */
    private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnDeleteBlueAddress,
            @NonNull Button btnDownloadMap, @NonNull Button btnSave, @NonNull CheckBox cbKeepScreen,
            @NonNull CheckBox cbVoiceWakeUp, @NonNull EditText etCar, @NonNull EditText etPrice,
            @NonNull EditText etSlope, @NonNull EditText etUnit, @NonNull LinearLayout linearLayoutBack) {
        this.rootView = rootView;
        this.btnDeleteBlueAddress = btnDeleteBlueAddress;
        this.btnDownloadMap = btnDownloadMap;
        this.btnSave = btnSave;
        this.cbKeepScreen = cbKeepScreen;
        this.cbVoiceWakeUp = cbVoiceWakeUp;
        this.etCar = etCar;
        this.etPrice = etPrice;
        this.etSlope = etSlope;
        this.etUnit = etUnit;
        this.linearLayoutBack = linearLayoutBack;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller must place getRoot() into a window or
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is given so the inflater can build the root's layout parameters from it, but
        // attachToRoot stays false so the returned view is the layout's own root rather than the
        // parent; attaching is done by hand below.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and then parent must be non-null, or this
            // call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A break jumps past the return to the error path, with id still holding the ID that
        // failed; if the layout lacks et_price, for example, id equals R.id.et_price there.
        missingId: {
            id = R.id.btn_deleteBlueAddress;
            Button btnDeleteBlueAddress = rootView.findViewById(id);
            if (btnDeleteBlueAddress == null) {
                break missingId;
            }

            id = R.id.btn_downloadMap;
            Button btnDownloadMap = rootView.findViewById(id);
            if (btnDownloadMap == null) {
                break missingId;
            }

            id = R.id.btn_save;
            Button btnSave = rootView.findViewById(id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.cb_keepScreen;
            CheckBox cbKeepScreen = rootView.findViewById(id);
            if (cbKeepScreen == null) {
                break missingId;
            }

            id = R.id.cb_voiceWakeUp;
            CheckBox cbVoiceWakeUp = rootView.findViewById(id);
            if (cbVoiceWakeUp == null) {
                break missingId;
            }

            id = R.id.et_car;
            EditText etCar = rootView.findViewById(id);
            if (etCar == null) {
                break missingId;
            }

            id = R.id.et_price;
            EditText etPrice = rootView.findViewById(id);
            if (etPrice == null) {
                break missingId;
            }

            id = R.id.et_slope;
            EditText etSlope = rootView.findViewById(id);
            if (etSlope == null) {
                break missingId;
            }

            id = R.id.et_unit;
            EditText etUnit = rootView.findViewById(id);
            if (etUnit == null) {
                break missingId;
            }

            id = R.id.linearLayout_back;
            LinearLayout linearLayoutBack = rootView.findViewById(id);
            if (linearLayoutBack == null) {
                break missingId;
            }

            // Throws ClassCastException if the bound view is not a LinearLayout, even when every
            // child was found.
            return new ActivitySettingBinding((LinearLayout) rootView, btnDeleteBlueAddress, btnDownloadMap,
                    btnSave, cbKeepScreen, cbVoiceWakeUp, etCar, etPrice, etSlope, etUnit, linearLayoutBack);
        }
        // getResourceName returns the full name in package:type/entry form, so the et_price
        // example yields a message ending in id/et_price.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
