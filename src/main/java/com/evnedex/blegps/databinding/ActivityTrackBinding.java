/*
 * Gives typed references to the track layout: three buttons, a tag field, a header container, a
 * map view and six text views. Callers reach the layout either through inflate, which creates it
 * and then delegates, or through bind on a view that already exists. bind fetches each child by ID
 * in a fixed order and throws on the first one that is missing. Only once all of them are present
 * does it build the binding around a LinearLayout root. The map view is handed out as-is, and
 * nothing here calls any of its methods.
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

import com.amap.api.maps.MapView;
import com.evnedex.blegps.R;

public final class ActivityTrackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnGoToLand;

    @NonNull
    public final Button btnMapLabel;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final EditText etTag;

    /**
     * Despite the field's name, this ID is bound as a RelativeLayout here, so another widget type
     * under this ID makes bind fail with ClassCastException when the lookup result is assigned.
     */
    @NonNull
    public final RelativeLayout linearLayoutBack;

    /**
     * Only found and stored here; any lifecycle calls the map view needs must come from the code
     * that owns this binding.
     */
    @NonNull
    public final MapView mapTrack;

    @NonNull
    public final TextView textViewLeftArrow;

    @NonNull
    public final TextView textViewMain;

    @NonNull
    public final TextView tvAreaGaode;

    @NonNull
    public final TextView tvCost;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvWay;

    /**
     * Reachable only through bind, so every argument has already been checked to be non-null.
     */
    private ActivityTrackBinding(@NonNull LinearLayout rootView, @NonNull Button btnGoToLand,
            @NonNull Button btnMapLabel, @NonNull Button btnSave, @NonNull EditText etTag,
            @NonNull RelativeLayout linearLayoutBack, @NonNull MapView mapTrack,
            @NonNull TextView textViewLeftArrow, @NonNull TextView textViewMain, @NonNull TextView tvAreaGaode,
            @NonNull TextView tvCost, @NonNull TextView tvPrice, @NonNull TextView tvWay) {
        this.rootView = rootView;
        this.btnGoToLand = btnGoToLand;
        this.btnMapLabel = btnMapLabel;
        this.btnSave = btnSave;
        this.etTag = etTag;
        this.linearLayoutBack = linearLayoutBack;
        this.mapTrack = mapTrack;
        this.textViewLeftArrow = textViewLeftArrow;
        this.textViewMain = textViewMain;
        this.tvAreaGaode = tvAreaGaode;
        this.tvCost = tvCost;
        this.tvPrice = tvPrice;
        this.tvWay = tvWay;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating with no parent and no attaching; the returned root is detached
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTrackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so that the inflater returns the layout root itself; the
        // parent serves only to produce layout parameters.
        View root = inflater.inflate(R.layout.activity_track, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTrackBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // On a break, id holds the ID of the child that was not found; with map_track absent, for
        // instance, control leaves the block with id equal to R.id.map_track.
        missingId: {
            id = R.id.btn_goToLand;
            Button btnGoToLand = rootView.findViewById(id);
            if (btnGoToLand == null) {
                break missingId;
            }

            id = R.id.btn_mapLabel;
            Button btnMapLabel = rootView.findViewById(id);
            if (btnMapLabel == null) {
                break missingId;
            }

            id = R.id.btn_save;
            Button btnSave = rootView.findViewById(id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.et_tag;
            EditText etTag = rootView.findViewById(id);
            if (etTag == null) {
                break missingId;
            }

            id = R.id.linearLayout_back;
            RelativeLayout linearLayoutBack = rootView.findViewById(id);
            if (linearLayoutBack == null) {
                break missingId;
            }

            id = R.id.map_track;
            MapView mapTrack = rootView.findViewById(id);
            if (mapTrack == null) {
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

            id = R.id.tv_areaGaode;
            TextView tvAreaGaode = rootView.findViewById(id);
            if (tvAreaGaode == null) {
                break missingId;
            }

            id = R.id.tv_cost;
            TextView tvCost = rootView.findViewById(id);
            if (tvCost == null) {
                break missingId;
            }

            id = R.id.tv_price;
            TextView tvPrice = rootView.findViewById(id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tv_way;
            TextView tvWay = rootView.findViewById(id);
            if (tvWay == null) {
                break missingId;
            }

            // The root cast throws ClassCastException when the given view is not a LinearLayout.
            return new ActivityTrackBinding((LinearLayout) rootView, btnGoToLand, btnMapLabel, btnSave, etTag,
                    linearLayoutBack, mapTrack, textViewLeftArrow, textViewMain, tvAreaGaode, tvCost, tvPrice,
                    tvWay);
        }
        // Turns the numeric ID into its resource name, such as one ending in id/map_track, so the
        // exception names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
