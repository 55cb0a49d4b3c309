package cn.ixritia.mmi.mbox_lbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ixritia.mmi.mbox_lbx.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_lbx.module.product.ProductListFragment2;
import cn.ixritia.mmi.mbox_lbx.templete.MainActivity;

/** J1 start and J12 left button, through the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsTheFirstTabsProducts() throws Exception {
        MainActivity activity = Shop.launch();
        assertEquals("精选", Shop.text(activity.getWindow().getDecorView(), R.id.text_title));
        assertEquals(ProductListFragment.class, activity.getFragmentManager().findFragmentById(R.id.content).getClass());
        assertEquals(50, Shop.items(activity).size());
        assertEquals("纯棉T恤 1号", Shop.text(Shop.items(activity).get(0), R.id.item_text));
    }

    @Test
    public void configThatCannotBeLoadedShowsAToast() throws Exception {
        Shop.stopServer();
        try {
            MainActivity activity = Shop.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            Shop.waitUntil("the toast", () -> ShadowToast.getLatestToast() != null);
            assertEquals("加载店铺配置失败", ShadowToast.getTextOfLatestToast());
            assertEquals(null, activity.getFragmentManager().findFragmentById(R.id.content));
        } finally {
            Shop.startServer();
        }
    }

    @Test
    public void leftMenuSwitchesTabs() throws Exception {
        MainActivity activity = Shop.launch();
        ListView menu = (ListView) activity.findViewById(R.id.left_menu);
        assertEquals(View.GONE, menu.getVisibility());
        activity.findViewById(R.id.show_left).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(3, menu.getAdapter().getCount());

        menu.performItemClick(null, 1, 1);
        assertEquals(View.GONE, menu.getVisibility());
        Shop.waitUntil("the second tab", () -> activity.findViewById(R.id.second_column) != null && Shop.loaded(activity));
        assertEquals("新品", Shop.text(activity.getWindow().getDecorView(), R.id.text_title));
        assertEquals(ProductListFragment2.class, activity.getFragmentManager().findFragmentById(R.id.content).getClass());
        assertEquals(12, Shop.items(activity).size());
    }

    @Test
    public void leavingAListBeforeItsFirstLoadDoesNotCrash() throws Exception {
        Shop.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Shop.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView menu = (ListView) activity.findViewById(R.id.left_menu);
        // Each list is left for the next tab well within the 300 ms before its first load.
        Shop.waitUntil("the first tab", () -> activity.getFragmentManager().findFragmentById(R.id.content) != null);
        menu.performItemClick(null, 1, 1);
        Shop.waitUntil("the second tab",
                () -> activity.getFragmentManager().findFragmentById(R.id.content) instanceof ProductListFragment2);
        menu.performItemClick(null, 0, 0);
        Shop.waitUntil("the first tab again", () -> activity.findViewById(R.id.second_column) == null && Shop.loaded(activity));
        assertEquals(50, Shop.items(activity).size());
    }

    @Test
    public void withoutATabTheLeftButtonFinishes() throws Exception {
        MainActivity activity = Shop.launch(Shop.module(2, "新品", 2));
        assertEquals("新品", Shop.text(activity.getWindow().getDecorView(), R.id.text_title));
        assertEquals(12, Shop.items(activity).size());
        activity.findViewById(R.id.show_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
