/*
 * Fetches /config once on a background thread and parses three arrays: tabs into the list it
 * returns, categories two levels deep, and shops keyed by module id. Categories and shops are
 * built in this task's own fields. They are published to MBoxApplication only in onPostExecute, on
 * the main thread, after every step has succeeded. Any failure returns null, which leaves the old
 * globals as they were and never calls the activity.
 */
package cn.ixritia.mmi.mbox_lbx.task;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.ixritia.mmi.mbox_lbx.R;
import cn.ixritia.mmi.mbox_lbx.app.MBoxApplication;
import cn.ixritia.mmi.mbox_lbx.model.ProductType;
import cn.ixritia.mmi.mbox_lbx.model.ShopInfo;
import cn.ixritia.mmi.mbox_lbx.model.TabModel;
import cn.ixritia.mmi.mbox_lbx.templete.MainActivity;
import cn.ixritia.mmi.mbox_lbx.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the shop's configuration: the tabs, the categories into MBoxApplication.types and the
 * shop info of each module into MBoxApplication.shopInfo; then the start activity shows the
 * tabs. A configuration that can't be loaded shows a toast.
 */
public class ShopConfigTask extends AsyncTask<Void, Void, ArrayList<TabModel>> {

    private final MainActivity activity;
    /**
     * These are staging copies filled in the background, so screens never see a half-parsed
     * configuration.
     */
    private final ArrayList<ProductType> types = new ArrayList<ProductType>();
    private final HashMap<Integer, ShopInfo> shopInfo = new HashMap<Integer, ShopInfo>();

    public ShopConfigTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<TabModel> doInBackground(Void... params) {
        try {
            JSONObject config = ServerApi.get(activity, "/config");
            ArrayList<TabModel> tabs = new ArrayList<TabModel>();
            JSONArray array = config.getJSONArray("tabs");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TabModel tab = new TabModel();
                tab.moduleId = o.getInt("module_id");
                tab.name = o.getString("name");
                tab.style = o.getInt("style");
                tabs.add(tab);
            }
            // Each category must carry a children array, even an empty one; the children's own
            // children are not read.
            array = config.getJSONArray("categories");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ProductType type = type(o);
                JSONArray children = o.getJSONArray("children");
                for (int j = 0; j < children.length(); j++) {
                    type.children.add(type(children.getJSONObject(j)));
                }
                types.add(type);
            }
            array = config.getJSONArray("shops");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ShopInfo shop = new ShopInfo();
                shop.name = o.getString("name");
                shop.header = o.getString("header");
                shop.img = o.getString("img");
                shop.nameEnable = o.getInt("name_enable");
                shop.headerEnable = o.getInt("header_enable");
                shop.imgEnable = o.getInt("img_enable");
                // A repeated module_id keeps the last entry.
                shopInfo.put(o.getInt("module_id"), shop);
            }
            return tabs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing id or name throws and fails the whole load.
     */
    private static ProductType type(JSONObject o) throws Exception {
        ProductType type = new ProductType();
        type.id = o.getInt("id");
        type.name = o.getString("name");
        return type;
    }

    @Override
    protected void onPostExecute(ArrayList<TabModel> tabs) {
        if (tabs == null) {
            ToastUtil.showToast(activity, activity.getString(R.string.config_failed));
            return;
        }
        // Swapped in on the main thread before the activity builds its tabs, so the first fragment
        // already sees the new categories.
        MBoxApplication.types = types;
        MBoxApplication.shopInfo = shopInfo;
        // Called even when the tab list is empty.
        activity.onConfigLoaded(tabs);
    }
}
