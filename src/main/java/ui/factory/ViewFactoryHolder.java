/*
 * Holds one static, settable ViewFactory that builds a ViewGroup from a Context.
 */
package ui.factory;

import android.content.Context;
import android.view.ViewGroup;

public class ViewFactoryHolder {

    public interface ViewFactory {
        ViewGroup createView(Context context);
    }

    public static ViewFactory viewFactory;

}
