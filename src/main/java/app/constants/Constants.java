/*
 * Holds the shared constant NONE, set to 0 at class load.
 */
package app.constants;

public final class Constants {
    public static final int NONE;

    static {
        NONE = 0;
    }
}
