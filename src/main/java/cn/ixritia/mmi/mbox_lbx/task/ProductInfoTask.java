/*
 * Does the request and the parsing on a background thread and keeps the parsed product in a field
 * that onPostExecute reads on the main thread. A null result means either step failed, and the
 * field is read only when the result is not null.
 */
package cn.ixritia.mmi.mbox_lbx.task;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import cn.ixritia.mmi.mbox_lbx.R;
import cn.ixritia.mmi.mbox_lbx.model.ProductModel;
import cn.ixritia.mmi.mbox_lbx.util.StringUtil;
import cn.ixritia.mmi.mbox_lbx.util.ToastUtil;

import java.math.BigDecimal;

/**
 * Fetches one product by id (params[0]) and shows its details in a dialog; a failure shows a
 * toast.
 */
public class ProductInfoTask extends AsyncTask<String, Void, JSONObject> {

    private final Context context;
    private ProductModel product;

    public ProductInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            JSONObject result = ServerApi.get(context, "/product?id=" + params[0]);
            // Parsing happens here, off the main thread; if it throws, the result is discarded and
            // null is returned.
            product = ServerApi.product(result);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result == null) {
            ToastUtil.showToast(context, context.getString(R.string.info_failed));
            return;
        }
        StringBuilder text = new StringBuilder("价格 : ￥" + product.price);
        // Uses compareTo rather than equals, so 0.00 counts as zero; equals would treat the
        // different scale as a different value.
        if (product.oldPrice.compareTo(BigDecimal.ZERO) != 0) {
            text.append("\n原价 : ￥").append(product.oldPrice);
        }
        // endTime comes from optString, which gives an empty string when the key is missing, so
        // the line is then skipped.
        if (!StringUtil.isBlank(product.endTime)) {
            text.append("\n截止日期 : ").append(product.endTime);
        }
        text.append("\n\n").append(result.optString("description"));
        new AlertDialog.Builder(context).setTitle(product.name).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
