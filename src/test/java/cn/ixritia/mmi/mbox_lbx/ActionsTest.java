/*
 * Drives the launcher activity and the results screen as a user would, through clicks, touch
 * events and an editor action. It then polls until the background tasks finish before checking
 * rows, arrow icons, panel visibility, started intents, toasts and dialogs. The Shop helpers start
 * the activity and read what it shows. The expected counts, names and prices assume fixed product
 * data behind the server, such as 12 products on the first page and 9 earphones.
 */
package cn.ixritia.mmi.mbox_lbx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixritia.mmi.mbox_lbx.model.ProductModel;
import cn.ixritia.mmi.mbox_lbx.module.product.ResultListFragment;
import cn.ixritia.mmi.mbox_lbx.task.ProductInfoTask;
import cn.ixritia.mmi.mbox_lbx.templete.MainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** J6 to J10: sort, categories, search, results and details, through the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    /** The waterfall's 12 prices in the order the products came: equal items alternate columns. */
    private static List<BigDecimal> prices(MainActivity activity) {
        List<View> items = Shop.items(activity);
        List<BigDecimal> prices = new ArrayList<BigDecimal>();
        for (int i = 0; i < 12; i++) {
            // i % 2 picks the column and i / 2 the row: i=0 gives item 0, i=1 item 6, i=2 item 1,
            // i=5 item 8 and i=11 item 11. substring(2) drops the first two characters of the
            // price text so the rest parses as a number.
            prices.add(new BigDecimal(Shop.text(items.get(i % 2 * 6 + i / 2), R.id.price).substring(2)));
        }
        return prices;
    }

    /** Clicks a button of the inline bar or of its copy, and waits for the new first page. */
    private static void clickAndWait(MainActivity activity, int bar, int id) throws InterruptedException {
        activity.findViewById(bar).findViewById(id).performClick();
        // The spinner going away marks the end of the reload that the click started.
        Shop.waitUntil("the new first page", () -> !Shop.spinning(activity));
    }

    private static int arrow(MainActivity activity, int id) {
        // Index 0 of getCompoundDrawables is the left drawable, and its resource id tells which
        // arrow shows.
        return Shop.drawableRes(((TextView) activity.findViewById(id)).getCompoundDrawables()[0]);
    }

    @Test
    public void priceButtonSortsUpThenDown() throws Exception {
        // Launched into one module; prices assumes the waterfall layout of two columns of six
        // items.
        MainActivity activity = Shop.launch(Shop.module(2, "新品", 2));
        clickAndWait(activity, R.id.taobao_search_layout, R.id.price);
        List<BigDecimal> up = prices(activity);
        assertEquals(R.drawable.taobao_price_up, arrow(activity, R.id.price_tx));
        assertEquals(R.drawable.taobao_price_up, arrow(activity, R.id.price_tx_1));

        // The second click goes through the copy of the bar, and both arrows must flip together,
        // so the two bars must share one sort state.
        clickAndWait(activity, R.id.taobao_search_layout_1, R.id.price_1);
        List<BigDecimal> down = prices(activity);
        assertEquals(R.drawable.taobao_price_down, arrow(activity, R.id.price_tx));
        assertEquals(R.drawable.taobao_price_down, arrow(activity, R.id.price_tx_1));

        // The ascending page is checked against a sorted copy of up, and reversing that copy
        // checks the descending page, so both pages must hold the same 12 prices.
        List<BigDecimal> sorted = new ArrayList<BigDecimal>(up);
        sorted.sort(null);
        assertEquals(12, up.size());
        assertEquals(sorted, up);
        sorted.sort(java.util.Collections.reverseOrder());
        assertEquals(sorted, down);
    }

    @Test
    public void secondPriceTapWhileLoadingShowsOneListAndNoSpinner() throws Exception {
        // Runs once for each style: the one-column list and the waterfall.
        for (int style = 1; style <= 2; style++) {
            MainActivity activity = Shop.launch(Shop.module(2, "新品", style));
            View price = activity.findViewById(R.id.taobao_search_layout).findViewById(R.id.price);
            price.performClick();
            // A second tap lands before the first reload finishes; the test expects no duplicated
            // page and no spinner left behind.
            price.performClick();
            Shop.waitUntil("the reload", () -> !Shop.spinning(activity));
            // Extra idle time lets a late second response arrive before the checks.
            Shop.idle(500);
            assertFalse(Shop.spinning(activity));
            assertEquals(12, Shop.items(activity).size());
        }
    }

    @Test
    public void categoryPanelReloadsOneCategory() throws Exception {
        MainActivity activity = Shop.launch();
        View panel = activity.findViewById(R.id.unvisiable_layout);
        activity.findViewById(R.id.taobao_search_layout).findViewById(R.id.all).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        ExpandableListView categories = (ExpandableListView) activity.findViewById(R.id.category_items);
        Shop.idle(100);
        // With every group collapsed, flat position 2 is group 2. Clicking group 1 next must
        // collapse group 2, so only one group is open at a time.
        categories.performItemClick(categories.getChildAt(2), 2, 3);
        Shop.idle(100);
        categories.performItemClick(categories.getChildAt(1), 1, 2);
        Shop.idle(100);
        assertTrue(categories.isGroupExpanded(1));
        assertFalse(categories.isGroupExpanded(2));

        // Group 1 (数码) now shows its children 手机 and 耳机 at flat positions 2 and 3.
        assertEquals("耳机", ((TextView) categories.getChildAt(3)).getText().toString());
        // A direct click on the row view reaches the adapter's listener, which sends the
        // sub-category id to the handler.
        categories.getChildAt(3).performClick();
        Shop.waitUntil("the category's products", () -> Shop.items(activity).size() == 9);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        for (View item : Shop.items(activity)) {
            assertTrue(Shop.text(item, R.id.item_text).startsWith("蓝牙耳机"));
        }
    }

    @Test
    public void rightFlingOrTheDimAreaClosesThePanel() throws Exception {
        MainActivity activity = Shop.launch();
        View panel = activity.findViewById(R.id.unvisiable_layout);
        activity.findViewById(R.id.taobao_search_layout_1).findViewById(R.id.all_1).performClick();
        long t = SystemClock.uptimeMillis();
        // From the panel's heading, to the right.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 20, 0));
        // The touch moves 150 px to the right, from x 150 to x 300, in 40 ms along y 20, and this
        // must count as a fling that closes the panel.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 220, 20, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 20, 0));
        assertEquals(View.INVISIBLE, panel.getVisibility());

        activity.findViewById(R.id.taobao_search_layout).findViewById(R.id.all).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.show_right_layout).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    private static void search(MainActivity activity, String text) {
        activity.findViewById(R.id.taobao_search_layout).findViewById(R.id.search).performClick();
        // Opens the search layout and fills the field but submits nothing; each caller chooses the
        // button or the editor action.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.search_ed)).setText(text);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void searchOpensTheResultsScreenAndItsDetails() throws Exception {
        MainActivity activity = Shop.launch();
        search(activity, "耳机");
        // Here the button with the id search_cancle submits the search, and the results arrive as
        // a started-activity Intent.
        activity.findViewById(R.id.search_cancle).performClick();
        Shop.waitUntil("the results screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultListFragment.class.getName(), intent.getComponent().getClassName());
        ArrayList<ProductModel> data = (ArrayList<ProductModel>) intent.getSerializableExtra("data");
        assertEquals(9, data.size());

        // Robolectric builds the results screen from that Intent, so it gets the same title and
        // data extras.
        ResultListFragment results = Robolectric.buildActivity(ResultListFragment.class, intent).setup().get();
        assertEquals("精选", ((TextView) results.findViewById(R.id.text_title)).getText().toString());
        ListView list = (ListView) results.findViewById(R.id.result_list);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("蓝牙耳机 4号", Shop.text(list.getChildAt(0), R.id.item_text));

        // Tapping row 0 starts ProductInfoTask for that product, and the dialog's title is the
        // product name.
        list.performItemClick(list.getChildAt(0), 0, 4);
        Shop.waitUntil("the details", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("蓝牙耳机 4号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void blankOrUnmatchedSearchShowsAToast() throws Exception {
        MainActivity activity = Shop.launch();
        // Text of only spaces counts as blank. The toast must appear at once and no request may
        // follow, so the count is still 1 after waiting.
        search(activity, "  ");
        activity.findViewById(R.id.search_cancle).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        Shop.idle(500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        search(activity, "没有的商品");
        EditText searchEd = (EditText) activity.findViewById(R.id.search_ed);
        shadowOf(activity).setCurrentFocus(searchEd);
        // IME_ACTION_SEARCH submits just as the button does, and a search that finds nothing gives
        // the second toast.
        searchEd.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Shop.waitUntil("the toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("没有搜索到结果", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void tappingAProductShowsItsDetails() throws Exception {
        MainActivity activity = Shop.launch();
        Shop.items(activity).get(1).performClick();
        Shop.waitUntil("the details", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("休闲长裤 2号", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        // The message must hold the price, old price, end time and description, the four parts
        // that ProductInfoTask joins.
        assertTrue(message, message.contains("￥98.15") && message.contains("￥156.11")
                && message.contains("2027-02-02 23:59:59") && message.contains("弹力面料"));

        // Id 9999 is expected to fail on the server, so the task shows the info_failed toast.
        new ProductInfoTask(activity).execute("9999");
        Shop.waitUntil("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("获取商品详情失败", ShadowToast.getTextOfLatestToast());
    }
}
