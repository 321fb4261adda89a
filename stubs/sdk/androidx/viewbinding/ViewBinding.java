// Stand-in for the view-binding library (the real SDK can't be had here): the interface generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
