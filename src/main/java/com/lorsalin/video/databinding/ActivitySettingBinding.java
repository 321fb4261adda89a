// Generated-style view binding for layout/activity_setting.xml (the view-binding plugin does not run in this Maven build).
package com.lorsalin.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.doushua.video.sdd.R;

/**
 * Holds the root of activity_setting plus one field for each view the settings screen uses, all
 * found once by id in the constructor.
 */
public final class ActivitySettingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView about;
    public final TextView accountUnregister;
    public final ImageView avatar;
    public final TextView helpCenter;
    public final TextView id;
    public final TextView logout;
    public final TextView name;
    public final TextView privacy;
    public final TextView userAgreement;

    /**
     * The cast requires a LinearLayout root. Each findViewById returns null rather than throwing
     * when its id is absent from the inflated layout, so a renamed id shows up later as a null
     * field.
     */
    private ActivitySettingBinding(View root) {
        this.rootView = (LinearLayout) root;
        this.about = root.findViewById(R.id.about);
        this.accountUnregister = root.findViewById(R.id.account_unregister);
        this.avatar = root.findViewById(R.id.avatar);
        this.helpCenter = root.findViewById(R.id.help_center);
        // The field named id holds the view whose resource id is R.id.id; it has nothing to do
        // with View.getId.
        this.id = root.findViewById(R.id.id);
        this.logout = root.findViewById(R.id.logout);
        this.name = root.findViewById(R.id.name);
        this.privacy = root.findViewById(R.id.privacy);
        this.userAgreement = root.findViewById(R.id.user_agreement);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root's layout_ attributes from the XML are dropped until a
        // parent assigns its own. Adding getRoot to a hierarchy is left to the caller.
        return new ActivitySettingBinding(inflater.inflate(R.layout.activity_setting, null, false));
    }
}
