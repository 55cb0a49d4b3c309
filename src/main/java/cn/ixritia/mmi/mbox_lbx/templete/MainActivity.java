/*
 * Starts the configuration load in onCreate and waits for ShopConfigTask to call onConfigLoaded.
 * Each choice there replaces the fragment in the content container. It also registers itself in
 * SwitchUtil so that screens can open the menu.
 */
package cn.ixritia.mmi.mbox_lbx.templete;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ixritia.mmi.mbox_lbx.R;
import cn.ixritia.mmi.mbox_lbx.model.TabModel;
import cn.ixritia.mmi.mbox_lbx.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_lbx.module.product.ProductListFragment2;
import cn.ixritia.mmi.mbox_lbx.task.ShopConfigTask;

import java.util.ArrayList;

/**
 * The launcher: loads the shop's configuration and shows the first tab's product list, style 1 in
 * one column, style 2 as a waterfall. The left menu lists the tabs. Started with the extras
 * "module_id", "title" and "style", it shows that one module without a tab.
 */
public class MainActivity extends Activity {

    private ListView leftMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbox_t_main_layout);
        leftMenu = (ListView) findViewById(R.id.left_menu);
        // Set before the load so fragments can reach the menu; a later instance overwrites it.
        SwitchUtil.host = this;
        new ShopConfigTask(this).execute();
    }

    /** Shows the module of the extras, or the tabs of the configuration. */
    public void onConfigLoaded(final ArrayList<TabModel> tabs) {
        Intent intent = getIntent();
        if (intent.hasExtra("module_id")) {
            Bundle args = new Bundle();
            // Defaults to module 0 and style 1 when the extras hold no value; on this path the
            // tabs from the configuration are not used.
            args.putInt("module_id", intent.getIntExtra("module_id", 0));
            args.putString("title", intent.getStringExtra("title"));
            show(args, intent.getIntExtra("style", 1));
            return;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (TabModel tab : tabs) {
            names.add(tab.name);
        }
        leftMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        leftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the menu first so the chosen tab is visible.
                leftMenu.setVisibility(View.GONE);
                showTab(tabs.get(position));
            }
        });
        // With no tabs, nothing is shown.
        if (!tabs.isEmpty()) {
            showTab(tabs.get(0));
        }
    }

    private void showTab(TabModel tab) {
        Bundle args = new Bundle();
        args.putParcelable("tab", tab);
        show(args, tab.style);
    }

    private void show(Bundle args, int style) {
        // Any style other than 2, including 0 or 3, gets the one-column list.
        Fragment fragment = style == 2 ? new ProductListFragment2() : new ProductListFragment();
        fragment.setArguments(args);
        // replace removes the previous fragment, so only one list is ever in content.
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    /** Opens the left menu of the tabs. */
    public void showLeftMenu() {
        leftMenu.setVisibility(View.VISIBLE);
    }
}
