/*
 * Gives typed references to the web layout: a header container, two text views and a WebView.
 * inflate creates the layout and passes its root to bind. bind looks up the four children in order
 * and throws on the first that is absent, so a binding is only ever built with all of them
 * present. The WebView is found but not configured; nothing here sets it up or loads content.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ActivityWebBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout linearLayoutBack;

    @NonNull
    public final TextView textViewLeftArrow;

    @NonNull
    public final TextView textViewMain;

    @NonNull
    public final WebView webview;

    /**
     * Private; only bind creates instances, after every child lookup has succeeded.
     */
    private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout linearLayoutBack,
            @NonNull TextView textViewLeftArrow, @NonNull TextView textViewMain, @NonNull WebView webview) {
        this.rootView = rootView;
        this.linearLayoutBack = linearLayoutBack;
        this.textViewLeftArrow = textViewLeftArrow;
        this.textViewMain = textViewMain;
        this.webview = webview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, so the caller decides where the root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, supplies layout parameters only; attachToRoot is false so the
        // returned view is the layout root, and adding it is left to the next step.
        View root = inflater.inflate(R.layout.activity_web, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Leaving through a break keeps the failing ID in id; if webview is missing, id equals
        // R.id.webview after the block.
        missingId: {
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

            id = R.id.webview;
            WebView webview = rootView.findViewById(id);
            if (webview == null) {
                break missingId;
            }

            // A root that is not a LinearLayout causes ClassCastException here.
            return new ActivityWebBinding((LinearLayout) rootView, linearLayoutBack, textViewLeftArrow,
                    textViewMain, webview);
        }
        // The message carries the resource name of the absent view, such as one ending in
        // id/webview.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
