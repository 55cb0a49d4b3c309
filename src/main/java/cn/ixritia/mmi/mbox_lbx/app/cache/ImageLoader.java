/*
 * Sets a cached bitmap at once. On a miss it shows a placeholder while a shared three-thread pool
 * downloads and decodes the URL, caches the bitmap and posts it to the main thread. There the
 * bitmap is set only if the view's latest request is still that URL, so a recycled row never shows
 * an image it no longer asked for.
 */
package cn.ixritia.mmi.mbox_lbx.app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import cn.ixritia.mmi.mbox_lbx.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs into ImageViews on background threads and keeps them in a memory
 * cache shared by every loader.
 */
public class ImageLoader {

    /**
     * Size is counted in bitmap bytes, so the 8,388,608-byte limit holds two 1000×1000 ARGB_8888
     * bitmaps of 4,000,000 bytes each. A third bitmap evicts the least recently used one.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * At most three downloads run at once across all loaders; the others wait in the queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(3);

    /** The URL each view asked for last: a late image goes only to a view that still wants it. */
    private static final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /** Hands the fetched images to the main thread. */
    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Shows the cached image at once; else shows empty_photo and fetches the image.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        // The URL is recorded before the cache check, so a pending download for an older URL will
        // not overwrite this view, even on a cache hit.
        wanted.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.empty_photo);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = download(url);
                if (loaded == null) {
                    return;
                }
                // The bitmap is cached even if the view has moved on, so a later request for the
                // same URL is a hit.
                cache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(wanted.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            try {
                InputStream in = conn.getInputStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Any failure ends as null, and the caller then keeps the placeholder. This includes a
            // stream that BitmapFactory cannot decode, which also yields null.
            return null;
        }
    }
}
