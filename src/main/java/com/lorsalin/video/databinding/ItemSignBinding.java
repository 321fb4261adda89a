// Generated-style view binding for layout/item_sign.xml (the view-binding plugin does not run in this Maven build).
package com.lorsalin.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.doushua.video.sdd.R;

/**
 * Holds one sign-in row's root and its title, reward and state text views, found once by id.
 */
public final class ItemSignBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView reward;
    public final TextView state;
    public final TextView title;

    /**
     * The root must be a LinearLayout, and ids missing from item_sign give null fields.
     */
    private ItemSignBinding(View root) {
        this.rootView = (LinearLayout) root;
        this.reward = root.findViewById(R.id.reward);
        this.state = root.findViewById(R.id.state);
        this.title = root.findViewById(R.id.title);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemSignBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Pass the RecyclerView as parent with attachToParent false, as SignAdapter does, so the
        // row gets matching layout params while RecyclerView does the attaching. With true,
        // inflate returns the parent itself, and the cast to LinearLayout in the constructor
        // fails.
        return new ItemSignBinding(inflater.inflate(R.layout.item_sign, parent, attachToParent));
    }
}
