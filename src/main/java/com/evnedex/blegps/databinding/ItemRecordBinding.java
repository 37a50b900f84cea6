/*
 * Gives typed references to the item_record layout, whose root is a SwipeMenuLayout from the
 * swipe-menu library. The layout has a delete button, a content LinearLayout and four text views.
 * Callers arrive either through inflate, which creates the layout and delegates, or through bind
 * on a view that already exists. bind finds each child by ID and throws on the first one missing.
 * The root is exposed twice, as getRoot and as swipeMenuLayout.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.evnedex.blegps.R;

public final class ItemRecordBinding implements ViewBinding {
    /**
     * Typed as SwipeMenuLayout, so getRoot returns that type rather than a plain layout.
     */
    @NonNull
    private final SwipeMenuLayout rootView;

    @NonNull
    public final Button buttonDelete;

    @NonNull
    public final LinearLayout content;

    /**
     * The same object as rootView, obtained by a cast in bind rather than a lookup.
     */
    @NonNull
    public final SwipeMenuLayout swipeMenuLayout;

    @NonNull
    public final TextView tvAreaMu;

    @NonNull
    public final TextView tvDatetimeOrTag;

    @NonNull
    public final TextView tvId;

    @NonNull
    public final TextView tvWay;

    /**
     * Private; bind supplies every argument, non-null.
     */
    private ItemRecordBinding(@NonNull SwipeMenuLayout rootView, @NonNull Button buttonDelete,
            @NonNull LinearLayout content, @NonNull SwipeMenuLayout swipeMenuLayout,
            @NonNull TextView tvAreaMu, @NonNull TextView tvDatetimeOrTag, @NonNull TextView tvId,
            @NonNull TextView tvWay) {
        this.rootView = rootView;
        this.buttonDelete = buttonDelete;
        this.content = content;
        this.swipeMenuLayout = swipeMenuLayout;
        this.tvAreaMu = tvAreaMu;
        this.tvDatetimeOrTag = tvDatetimeOrTag;
        this.tvId = tvId;
        this.tvWay = tvWay;
    }

    @Override
    @NonNull
    public SwipeMenuLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the item root is returned as is; with attachToParent true,
        // parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.item_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecordBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // A break from any check below skips the return with id still set to that check's ID;
            // if tvWay is absent, for example, id equals R.id.tvWay afterwards.
            id = R.id.button_delete;
            Button buttonDelete = rootView.findViewById(id);
            if (buttonDelete == null) {
                break missingId;
            }

            id = R.id.content;
            LinearLayout content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            // The root is cast, not looked up, so id keeps R.id.content, and the next lookup
            // overwrites it before any later failure; a root of another type throws
            // ClassCastException here.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) rootView;

            id = R.id.tvAreaMu;
            TextView tvAreaMu = rootView.findViewById(id);
            if (tvAreaMu == null) {
                break missingId;
            }

            id = R.id.tvDatetimeOrTag;
            TextView tvDatetimeOrTag = rootView.findViewById(id);
            if (tvDatetimeOrTag == null) {
                break missingId;
            }

            id = R.id.tv_id;
            TextView tvId = rootView.findViewById(id);
            if (tvId == null) {
                break missingId;
            }

            id = R.id.tvWay;
            TextView tvWay = rootView.findViewById(id);
            if (tvWay == null) {
                break missingId;
            }

            // All six views were found, so none of the constructor's arguments is null.
            return new ItemRecordBinding((SwipeMenuLayout) rootView, buttonDelete, content, swipeMenuLayout,
                    tvAreaMu, tvDatetimeOrTag, tvId, tvWay);
        }
        // The message gives the absent view's resource name, such as one ending in id/tvWay.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
