/*
 * Every network call goes through get. It joins the server_url string resource and a path,
 * requires HTTP 200, reads the whole body as UTF-8 and parses it as a JSON object. products builds
 * a list query and maps each entry with product, which ProductInfoTask also uses for a single
 * product.
 */
package cn.ixritia.mmi.mbox_lbx.task;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.ixritia.mmi.mbox_lbx.R;
import cn.ixritia.mmi.mbox_lbx.model.ProductModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Requests to the shop's server, whose address is the setting server_url.
 */
final class ServerApi {

    private ServerApi() {
    }

    /** GETs path from the server and parses the answer. */
    static JSONObject get(Context context, String path) throws IOException, JSONException {
        URL url = new URL(context.getString(R.string.server_url) + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            // Any other status, such as 404 or 500, becomes an IOException that the callers catch.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until read signals the end of the stream.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            // Disconnect also runs when the status check, the read or the parse throws.
            conn.disconnect();
        }
    }

    /**
     * One page of the product list. param holds module, category (0 is all), 1-based page, page
     * size and sort (0 as stored, 1 price descending, 2 price ascending); search, when not null,
     * keeps the products whose name contains it. Null when the request fails.
     */
    static ArrayList<ProductModel> products(Context context, String[] param, String search) {
        try {
            // The params are joined in order: {"2","0","1","12","1"} gives
            // /products?module=2&category=0&page=1&size=12&sort=1.
            String path = "/products?module=" + param[0] + "&category=" + param[1] + "&page=" + param[2]
                    + "&size=" + param[3] + "&sort=" + param[4];
            if (search != null) {
                // Encoded as UTF-8, so spaces become + and Chinese text is percent-escaped.
                path += "&search=" + URLEncoder.encode(search, "UTF-8");
            }
            JSONArray array = get(context, path).getJSONArray("products");
            ArrayList<ProductModel> products = new ArrayList<ProductModel>();
            for (int i = 0; i < array.length(); i++) {
                products.add(product(array.getJSONObject(i)));
            }
            return products;
        } catch (Exception e) {
            return null;
        }
    }

    static ProductModel product(JSONObject o) throws JSONException {
        ProductModel p = new ProductModel();
        p.id = o.getInt("id");
        p.name = o.getString("name");
        // Prices are parsed from their string form. price and old_price are required, so a missing
        // or non-numeric one fails the product.
        p.price = new BigDecimal(o.getString("price"));
        p.oldPrice = new BigDecimal(o.getString("old_price"));
        p.listImg = o.getString("list_img");
        p.type = o.getInt("type");
        p.endTime = o.optString("end_time");
        return p;
    }
}
