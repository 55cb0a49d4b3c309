package cn.ixritia.mmi.mbox_lbx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.ixritia.mmi.mbox_lbx.templete.MainActivity;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command runs it (mvn test -Dtest=StartApp). It starts the server
 * stand-in, opens the app from its launcher activity under Robolectric, prints the title and the
 * products shown and writes a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Shop.launch();
        View screen = activity.getWindow().getDecorView();
        ImageView firstImage = (ImageView) Shop.items(activity).get(0).findViewById(R.id.item_icon);
        Shop.waitUntil("the images", () -> Shop.showsImage(firstImage));
        System.out.println("Title: " + Shop.text(screen, R.id.text_title));
        for (View item : Shop.items(activity)) {
            System.out.println("  " + Shop.text(item, R.id.item_text) + "  " + Shop.text(item, R.id.first_price_value)
                    + "  " + Shop.text(item, R.id.now_price_value) + "  " + Shop.text(item, R.id.timp_tip));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
