// Stand-in for the Android SDK's RecentlyNonNull annotation (the real SDK can't be had here): a marker with no behaviour.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
