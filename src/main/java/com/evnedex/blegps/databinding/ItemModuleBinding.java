/*
 * Gives typed references to the item_module layout: an image, a text view and the LinearLayout
 * root, which is also exposed as llModuleitem. inflate creates the layout and passes its root to
 * bind. bind looks up the two children by ID and throws on the first one that is missing, so a
 * binding never holds a null view.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ItemModuleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView image;

    /**
     * The same object as rootView; no separate view lies behind this field.
     */
    @NonNull
    public final LinearLayout llModuleitem;

    @NonNull
    public final TextView tvDesc;

    private ItemModuleBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
            @NonNull LinearLayout llModuleitem, @NonNull TextView tvDesc) {
        this.rootView = rootView;
        this.image = image;
        this.llModuleitem = llModuleitem;
        this.tvDesc = tvDesc;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemModuleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout parameters, since attachToRoot is false; a true
        // attachToParent needs a non-null parent for the addView call.
        View root = inflater.inflate(R.layout.item_module, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemModuleBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            // The root is reused instead of looked up, so id is left unchanged; the next failure
            // can only be tv_desc, and id is set to that first.
            LinearLayout llModuleitem = (LinearLayout) rootView;

            // If tv_desc is missing, the error path reports R.id.tv_desc by name.
            id = R.id.tv_desc;
            TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new ItemModuleBinding((LinearLayout) rootView, image, llModuleitem, tvDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
