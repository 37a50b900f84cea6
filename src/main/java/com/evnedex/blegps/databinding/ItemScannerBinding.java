/*
 * Gives typed references to the item_scanner layout, which is a RelativeLayout root with three
 * text views: address, name and rssi. inflate creates the layout and passes its root to bind. bind
 * looks up the three views in that order and throws on the first one that is absent, so a binding
 * always holds all of them.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ItemScannerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView address;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView rssi;

    /**
     * Called only from bind once all three text views are known to exist.
     */
    private ItemScannerBinding(@NonNull RelativeLayout rootView, @NonNull TextView address,
            @NonNull TextView name, @NonNull TextView rssi) {
        this.rootView = rootView;
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns a RelativeLayout, the root type this layout must have.
        return rootView;
    }

    @NonNull
    public static ItemScannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemScannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, if any, only shapes the root's layout parameters; attachToRoot is false and
        // attaching is manual.
        View root = inflater.inflate(R.layout.item_scanner, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemScannerBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A break keeps the failed ID in id; a missing rssi leaves id equal to R.id.rssi for the
        // error path.
        missingId: {
            id = R.id.address;
            TextView address = rootView.findViewById(id);
            if (address == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }

            id = R.id.rssi;
            TextView rssi = rootView.findViewById(id);
            if (rssi == null) {
                break missingId;
            }

            // Throws ClassCastException if the bound root is not a RelativeLayout.
            return new ItemScannerBinding((RelativeLayout) rootView, address, name, rssi);
        }
        // Names the absent view by its resource name, such as one ending in id/rssi.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
