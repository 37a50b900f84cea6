/*
 * Binds a layout whose only referenced view is its own LinearLayout root, exposed both through
 * getRoot and as linearLayoutBack. No child lookups happen, so bind cannot fail on a missing ID,
 * only on a null or wrongly typed root.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivityWelcomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout linearLayoutBack;

    private ActivityWelcomeBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout linearLayoutBack) {
        this.rootView = rootView;
        this.linearLayoutBack = linearLayoutBack;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWelcomeBinding bind(@NonNull View rootView) {
        // bind makes no findViewById call that would fail on null, so a null root is rejected here
        // with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The same object as the root, so both fields point to one view; a root that is not a
        // LinearLayout throws ClassCastException here.
        LinearLayout linearLayoutBack = (LinearLayout) rootView;

        return new ActivityWelcomeBinding((LinearLayout) rootView, linearLayoutBack);
    }
}
