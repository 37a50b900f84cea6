/*
 * Gives typed references to the three buttons of the bottom_dialog layout, whose root must be a
 * LinearLayout. inflate creates the layout and passes its root to bind. bind finds each button by
 * ID in order and throws on the first one it cannot find, so a binding always holds all three.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class BottomDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnBaidu;

    @NonNull
    public final Button btnGaode;

    @NonNull
    public final Button btnTencent;

    /**
     * Only bind calls this, after all three buttons have been found.
     */
    private BottomDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnBaidu,
            @NonNull Button btnGaode, @NonNull Button btnTencent) {
        this.rootView = rootView;
        this.btnBaidu = btnBaidu;
        this.btnGaode = btnGaode;
        this.btnTencent = btnTencent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent; the caller attaches getRoot() wherever the dialog's content
        // goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root; attaching, if asked for,
        // is done by hand below.
        View root = inflater.inflate(R.layout.bottom_dialog, parent, false);
        if (attachToParent) {
            // parent has to be non-null in this branch.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomDialogBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A break leaves id pointing at the absent button, so if btn_tencent is missing, id equals
        // R.id.btn_tencent on the error path.
        missingId: {
            id = R.id.btn_baidu;
            Button btnBaidu = rootView.findViewById(id);
            if (btnBaidu == null) {
                break missingId;
            }

            id = R.id.btn_gaode;
            Button btnGaode = rootView.findViewById(id);
            if (btnGaode == null) {
                break missingId;
            }

            id = R.id.btn_tencent;
            Button btnTencent = rootView.findViewById(id);
            if (btnTencent == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new BottomDialogBinding((LinearLayout) rootView, btnBaidu, btnGaode, btnTencent);
        }
        // The exception names the missing view by its resource name, such as one ending in
        // id/btn_tencent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
