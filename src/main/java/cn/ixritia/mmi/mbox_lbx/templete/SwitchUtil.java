/*
 * A static hook: MainActivity stores itself in host and showLeftClick forwards to it, so host must
 * be set before any screen calls it.
 */
package cn.ixritia.mmi.mbox_lbx.templete;

/**
 * Lets the screens reach the running start activity.
 */
public class SwitchUtil {

    /** The running start activity: it sets itself when created. */
    static MainActivity host;

    /** Opens the start activity's left menu. */
    public static void showLeftClick() {
        host.showLeftMenu();
    }
}
