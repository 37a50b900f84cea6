// A small stand-in for the swipe-menu library's SwipeMenuLayout (not served): its first child is the
// content, the rest is the menu, shown beside the content when opened (a long press) and hidden again.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends LinearLayout {

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        if (content != null) {
            content.setOnLongClickListener(v -> {
                setMenuShown(true);
                return true;
            });
        }
        setMenuShown(false);
    }

    private void setMenuShown(boolean shown) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /** Closes the menu at once. */
    public void quickClose() {
        setMenuShown(false);
    }
}
