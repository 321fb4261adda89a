// Generated-style view binding for layout/fragment_sign.xml (the view-binding plugin does not run in this Maven build).
package com.lorsalin.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.doushua.video.sdd.R;

/**
 * Holds the root of fragment_sign with its list and the text views for the rule, day and progress,
 * each found once by id.
 */
public final class FragmentSignBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView rule;
    public final TextView signDay;
    public final TextView signProgress;

    /**
     * The cast requires the layout's root to be a LinearLayout. Any id that is absent from the
     * layout leaves its field null.
     */
    private FragmentSignBinding(View root) {
        this.rootView = (LinearLayout) root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.rule = root.findViewById(R.id.rule);
        this.signDay = root.findViewById(R.id.sign_day);
        this.signProgress = root.findViewById(R.id.sign_progress);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSignBinding inflate(LayoutInflater inflater) {
        // Takes only an inflater, so the root is inflated detached and its XML layout_ attributes
        // are ignored until a container adds it.
        return new FragmentSignBinding(inflater.inflate(R.layout.fragment_sign, null, false));
    }
}
