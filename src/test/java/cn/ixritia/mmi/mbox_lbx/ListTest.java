package cn.ixritia.mmi.mbox_lbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.ixritia.mmi.mbox_lbx.module.BaseFragment;
import cn.ixritia.mmi.mbox_lbx.templete.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** J2 to J5, J11, J13 and J14: the product lists, through the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

    @Test
    public void oneColumnListShowsPricesByType() throws Exception {
        MainActivity activity = Shop.launch();
        List<View> items = Shop.items(activity);
        assertEquals(50, items.size());

        View type0 = items.get(0);
        assertEquals("￥200.39", Shop.text(type0, R.id.first_price_value));
        assertEquals(View.GONE, type0.findViewById(R.id.now_price_value).getVisibility());
        assertEquals(View.GONE, type0.findViewById(R.id.timp_tip).getVisibility());

        View type1 = items.get(1);
        TextView oldPrice = (TextView) type1.findViewById(R.id.first_price_value);
        assertEquals("￥156.11", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("￥98.15", Shop.text(type1, R.id.now_price_value));
        assertEquals("截止日期 : 2027-02-02", Shop.text(type1, R.id.timp_tip));
        assertEquals(View.VISIBLE, type1.findViewById(R.id.tip_icon).getVisibility());

        View type2 = items.get(2);
        assertEquals("智能手机 3号", Shop.text(type2, R.id.item_text));
        assertEquals(View.GONE, type2.findViewById(R.id.first_price_value).getVisibility());
        assertEquals(View.GONE, type2.findViewById(R.id.now_price_value).getVisibility());
    }

    @Test
    public void waterfallPutsEachItemInTheShorterColumn() throws Exception {
        MainActivity activity = Shop.launch(Shop.module(2, "新品", 2));
        LinearLayout first = (LinearLayout) activity.findViewById(R.id.first_column);
        LinearLayout second = (LinearLayout) activity.findViewById(R.id.second_column);
        assertEquals(6, first.getChildCount());
        assertEquals(6, second.getChildCount());
        // Equal heights: the first item goes left, then they alternate.
        assertEquals("纯棉T恤 1号", Shop.text(first.getChildAt(0), R.id.title));
        assertEquals("休闲长裤 2号", Shop.text(second.getChildAt(0), R.id.title));
        assertEquals("智能手机 3号", Shop.text(first.getChildAt(1), R.id.title));

        View noOldPrice = first.getChildAt(0);
        assertEquals("¥ 401.51", Shop.text(noOldPrice, R.id.price));
        assertEquals("", Shop.text(noOldPrice, R.id.price_old));
        TextView oldPrice = (TextView) second.getChildAt(0).findViewById(R.id.price_old);
        assertTrue(oldPrice.getText().toString().startsWith("¥ "));
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void bottomLoadsTheNextPageThenEndsPaging() throws Exception {
        MainActivity activity = Shop.launch();
        Shop.scrollAndStop(activity, 100000);
        Shop.waitUntil("page 2", () -> Shop.items(activity).size() == 55);
        assertEquals("收纳盒 54号", Shop.text(Shop.items(activity).get(53), R.id.item_text));

        Shop.scrollAndStop(activity, 100000);
        assertEquals("没有发现更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(55, Shop.items(activity).size());
    }

    @Test
    public void stopsAtTheBottomWhilePageTwoLoadsAskForItOnce() throws Exception {
        for (int style = 1; style <= 2; style++) {
            MainActivity activity = Shop.launch(Shop.module(1, "精选", style));
            // Page requests wait here until both stops have been seen.
            List<Runnable> requests = new ArrayList<Runnable>();
            ShadowPausedAsyncTask.overrideExecutor(requests::add);
            Shop.scrollAndStop(activity, 100000);
            Shop.scrollAndStop(activity, 100000);
            assertEquals(1, requests.size());
            requests.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
            ShadowPausedAsyncTask.reset();
            Shop.waitUntil("page 2", () -> Shop.items(activity).size() >= 55);
            Shop.idle(500);
            assertEquals(55, Shop.items(activity).size());
        }
    }

    @Test
    public void imagesOutsideTheWindowShowThePlaceholder() throws Exception {
        MainActivity activity = Shop.launch();
        List<View> items = Shop.items(activity);
        ImageView top = (ImageView) items.get(0).findViewById(R.id.item_icon);
        ImageView middle = (ImageView) items.get(25).findViewById(R.id.item_icon);
        Shop.waitUntil("the images", () -> Shop.showsImage(top) && Shop.showsImage(middle));

        // Items are 160 px apart; at 4000 the window keeps items 19 to 30.
        Shop.scrollAndStop(activity, 4000);
        assertFalse(Shop.showsImage(top));
        assertTrue(Shop.showsImage(middle));
        assertFalse(Shop.showsImage((ImageView) items.get(40).findViewById(R.id.item_icon)));
    }

    @Test
    public void emptyModuleShowsNoData() throws Exception {
        MainActivity activity = Shop.launch(Shop.module(3, "清仓", 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, Shop.items(activity).size());
    }

    @Test
    public void withoutSdCardNothingLoads() throws Exception {
        Shop.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity activity = Shop.start(Shop.module(1, "精选", 1));
        Shop.waitUntil("the toast", () -> "未发现SD卡".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Shop.items(activity).size());
    }

    @Test
    public void shopHeaderFollowsTheEnableFlags() throws Exception {
        MainActivity activity = Shop.launch();
        assertEquals("小白精品店", Shop.text(activity.getWindow().getDecorView(), R.id.shop_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_icon).getVisibility());
        assertEquals(100, activity.findViewById(R.id.first).getHeight());
        assertEquals(53, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.detail_layout).getLayoutParams()).topMargin);

        activity = Shop.launch(Shop.module(2, "新品", 2));
        TextView name = (TextView) activity.findViewById(R.id.shop_name);
        assertEquals(activity.getResources().getColor(R.color.tabao_text_color), name.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.shop_icon).getVisibility());
        assertEquals(R.drawable.taobao_bg, Shop.drawableRes(activity.findViewById(R.id.first).getBackground()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_bar).getVisibility());

        activity = Shop.launch(Shop.module(3, "清仓", 1));
        assertEquals(View.GONE, activity.findViewById(R.id.shop_bar).getVisibility());
    }

    @Test
    public void copyBarPinsAtTheTop() throws Exception {
        MainActivity activity = Shop.launch();
        View inline = activity.findViewById(R.id.taobao_search_layout);
        View copy = activity.findViewById(R.id.taobao_search_layout_1);
        assertEquals(inline.getTop(), copy.getTop());

        Shop.scrollAndStop(activity, 600);
        assertEquals(600, copy.getTop());
        activity.findViewById(R.id.parent_layout).requestLayout();
        Shop.idle(100);
        assertEquals(600, copy.getTop());
    }

    @Test
    public void titleBarHasTheAppsBackground() throws Exception {
        MainActivity activity = Shop.launch();
        View title = activity.findViewById(R.id.title_layout);
        int colour = activity.getResources().getColor(R.color.title_bg);
        assertEquals(colour, ((ColorDrawable) title.getBackground()).getColor());

        title.setBackgroundColor(0);
        ((BaseFragment) activity.getFragmentManager().findFragmentById(R.id.content)).updateTitleBg();
        assertEquals(colour, ((ColorDrawable) title.getBackground()).getColor());
    }
}
