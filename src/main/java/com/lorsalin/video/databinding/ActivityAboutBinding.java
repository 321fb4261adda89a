// Generated-style view binding for layout/activity_about.xml (the view-binding plugin does not run in this Maven build).
package com.lorsalin.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.doushua.video.sdd.R;

/**
 * Holds the root of activity_about and its two text views, each looked up once by id when the
 * binding is built.
 */
public final class ActivityAboutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView appVersion;
    public final TextView appWelcome;

    /**
     * The cast requires a LinearLayout root. An id missing from the layout leaves its field null
     * instead of throwing.
     */
    private ActivityAboutBinding(View root) {
        this.rootView = (LinearLayout) root;
        this.appVersion = root.findViewById(R.id.app_version);
        this.appWelcome = root.findViewById(R.id.app_welcome);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes from the XML are not applied
        // until it joins a parent. The caller must attach getRoot itself.
        return new ActivityAboutBinding(inflater.inflate(R.layout.activity_about, null, false));
    }
}
