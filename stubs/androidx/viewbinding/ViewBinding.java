// A small stand-in for androidx.viewbinding (its artifact is not served): what the binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
