/*
 * Keeps app-wide state in static fields that any class reads and writes. The screen metrics are
 * set once when the process starts. The shop's categories and module info are replaced by the
 * configuration task after a successful load. The product list fragments fields hold the lists now
 * showing.
 */
package cn.ixritia.mmi.mbox_lbx.app;

import android.app.Application;
import android.util.DisplayMetrics;

import cn.ixritia.mmi.mbox_lbx.model.ProductType;
import cn.ixritia.mmi.mbox_lbx.model.ShopInfo;
import cn.ixritia.mmi.mbox_lbx.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_lbx.module.product.ProductListFragment2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: screen metrics, the shop's configuration and the product lists now showing.
 */
public class MBoxApplication extends Application {

    /**
     * These are pixels from the display metrics, and density is the dp-to-pixel factor: at 2.0, 8
     * dp is 16 px.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    /** The one-column list now showing; its scroll view hands its pages to it. */
    public static ProductListFragment product;
    public static ProductListFragment productFragment;
    /** The waterfall list now showing. */
    public static ProductListFragment2 product2;
    public static ProductListFragment2 productFragment2;

    /** The category last picked from the side panel. */
    public static String searchType;

    /** The shop's categories, filled from the configuration. */
    public static ArrayList<ProductType> types = new ArrayList<ProductType>();

    /** Module id to its shop info, filled from the configuration. */
    public static HashMap<Integer, ShopInfo> shopInfo = new HashMap<Integer, ShopInfo>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so screens can size themselves from these
        // fields as soon as they start.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
