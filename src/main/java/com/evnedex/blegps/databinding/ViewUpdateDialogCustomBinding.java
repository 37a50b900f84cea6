/*
 * Gives typed references to the view_update_dialog_custom layout. It holds a cancel image, a
 * confirm text view, a scroll view and three text views, all under a LinearLayout root. inflate
 * creates the layout and hands its root to bind. bind finds the six children in order and throws
 * on the first one missing, so every field of a built binding is non-null. The cancel and confirm
 * controls are plain views rather than Buttons, so any click handling on them goes through View's
 * listener methods.
 */
package com.evnedex.blegps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evnedex.blegps.R;

public final class ViewUpdateDialogCustomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound as an ImageView, so another widget type under this ID fails with ClassCastException in
     * bind.
     */
    @NonNull
    public final ImageView btnUpdateCancel;

    /**
     * Bound as a TextView; the layout may not swap in a type that is not a TextView.
     */
    @NonNull
    public final TextView btnUpdateSure;

    /**
     * Stored as found; nothing here scrolls it or changes its content.
     */
    @NonNull
    public final ScrollView scrollView2;

    @NonNull
    public final TextView tvUpdateContent;

    @NonNull
    public final TextView tvUpdateTitle;

    @NonNull
    public final TextView tvVersionName;

    /**
     * Private; bind is the only caller, and it passes views it has already checked to be non-null.
     */
    private ViewUpdateDialogCustomBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView btnUpdateCancel, @NonNull TextView btnUpdateSure,
            @NonNull ScrollView scrollView2, @NonNull TextView tvUpdateContent,
            @NonNull TextView tvUpdateTitle, @NonNull TextView tvVersionName) {
        this.rootView = rootView;
        this.btnUpdateCancel = btnUpdateCancel;
        this.btnUpdateSure = btnUpdateSure;
        this.scrollView2 = scrollView2;
        this.tvUpdateContent = tvUpdateContent;
        this.tvUpdateTitle = tvUpdateTitle;
        this.tvVersionName = tvVersionName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewUpdateDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation, so the caller must place getRoot() into the dialog.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewUpdateDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root; the parent only supplies
        // layout parameters.
        View root = inflater.inflate(R.layout.view_update_dialog_custom, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null because addView is called on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewUpdateDialogCustomBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // After a break, id names the lookup that failed; if tv_version_name is missing, for
        // example, id equals R.id.tv_version_name.
        missingId: {
            id = R.id.btn_update_cancel;
            ImageView btnUpdateCancel = rootView.findViewById(id);
            if (btnUpdateCancel == null) {
                break missingId;
            }

            id = R.id.btn_update_sure;
            TextView btnUpdateSure = rootView.findViewById(id);
            if (btnUpdateSure == null) {
                break missingId;
            }

            id = R.id.scrollView2;
            ScrollView scrollView2 = rootView.findViewById(id);
            if (scrollView2 == null) {
                break missingId;
            }

            id = R.id.tv_update_content;
            TextView tvUpdateContent = rootView.findViewById(id);
            if (tvUpdateContent == null) {
                break missingId;
            }

            id = R.id.tv_update_title;
            TextView tvUpdateTitle = rootView.findViewById(id);
            if (tvUpdateTitle == null) {
                break missingId;
            }

            id = R.id.tv_version_name;
            TextView tvVersionName = rootView.findViewById(id);
            if (tvVersionName == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException when it is not a LinearLayout.
            return new ViewUpdateDialogCustomBinding((LinearLayout) rootView, btnUpdateCancel, btnUpdateSure,
                    scrollView2, tvUpdateContent, tvUpdateTitle, tvVersionName);
        }
        // The message ends with the resource name of the missing view, such as id/tv_version_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
