package cn.ixritia.mmi.mbox_lbx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cm.yicha.mmi.comm.view.LoadingView;

import cn.ixritia.mmi.mbox_lbx.templete.MainActivity;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its users do: the server stand-in in stubs/ on the port of the server_url
 * setting, the emulated SD card mounted, and the launcher activity started.
 */
public final class Shop {

    private static Process server;

    private Shop() {
    }

    private static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
    }

    /** Starts the stand-in unless it already answers on the setting's port. */
    public static void startServer() throws Exception {
        if (answers()) {
            return;
        }
        server = new ProcessBuilder("java", "stubs/ProductServer.java", String.valueOf(port()))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops the stand-in that startServer started. */
    public static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
        assertFalse("a stand-in started outside the tests still answers", answers());
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", port())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the launcher activity. */
    public static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the launcher activity with the SD card mounted and waits for the first page. */
    public static MainActivity launch(Intent intent) throws Exception {
        startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = start(intent);
        waitUntil("the first page", () -> loaded(activity));
        return activity;
    }

    public static MainActivity launch() throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The start intent that shows one module without a tab. */
    public static Intent module(int moduleId, String title, int style) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("module_id", moduleId)
                .putExtra("title", title).putExtra("style", style);
    }

    /** True once a list shows its first page, or the no_data image. */
    public static boolean loaded(MainActivity activity) {
        View noData = activity.findViewById(R.id.no_data);
        return noData != null && (noData.getVisibility() == View.VISIBLE || items(activity).size() > 0);
    }

    /** The items showing, column by column. */
    public static List<View> items(MainActivity activity) {
        List<View> items = new ArrayList<View>();
        for (int id : new int[] { R.id.first_column, R.id.second_column }) {
            LinearLayout column = (LinearLayout) activity.findViewById(id);
            for (int i = 0; column != null && i < column.getChildCount(); i++) {
                if (column.getChildAt(i).getVisibility() == View.VISIBLE) {
                    items.add(column.getChildAt(i));
                }
            }
        }
        return items;
    }

    /** True while the list's loading spinner shows. */
    public static boolean spinning(MainActivity activity) {
        ViewGroup maxLayout = (ViewGroup) activity.findViewById(R.id.max_layout);
        for (int i = 0; i < maxLayout.getChildCount(); i++) {
            if (maxLayout.getChildAt(i) instanceof LoadingView) {
                return true;
            }
        }
        return false;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static int drawableRes(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** True when the image view shows a fetched image, not the empty_photo placeholder. */
    public static boolean showsImage(ImageView view) {
        return view.getDrawable() != null && drawableRes(view.getDrawable()) != R.drawable.empty_photo;
    }

    /** Scrolls the list and lifts the finger, so the list sees the scroll stop. */
    public static void scrollAndStop(MainActivity activity, int y) throws InterruptedException {
        ScrollView scrollView = (ScrollView) activity.findViewById(R.id.my_scroll_view);
        scrollView.scrollTo(0, y);
        long now = SystemClock.uptimeMillis();
        scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(500);
    }

    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }
}
