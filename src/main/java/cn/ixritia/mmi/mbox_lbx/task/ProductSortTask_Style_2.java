/*
 * Loads the same page as ProductSortTask, never as a search, but hands the result to one of two
 * scroll views instead of a fragment. One view is expected to be non-null; if both are given, only
 * listView gets the result.
 */
package cn.ixritia.mmi.mbox_lbx.task;

import android.content.Context;
import android.os.AsyncTask;

import cm.yicha.mmi.comm.view.MyScrollView;
import cm.yicha.mmi.comm.view.MyScrollView1;

import cn.ixritia.mmi.mbox_lbx.model.ProductModel;

import java.util.ArrayList;

/**
 * Loads one page of a product list for the scroll view that is not null: params are module,
 * category, page, page size and sort. The view gets the products, or null on failure.
 */
public class ProductSortTask_Style_2 extends AsyncTask<String, Void, ArrayList<ProductModel>> {

    private final MyScrollView1 listView;
    private final MyScrollView waterfallView;
    private final Context context;

    public ProductSortTask_Style_2(MyScrollView1 listView, MyScrollView waterfallView) {
        this.listView = listView;
        this.waterfallView = waterfallView;
        // At least one view must be non-null, since the context comes from whichever one is.
        this.context = listView != null ? listView.getContext() : waterfallView.getContext();
    }

    @Override
    protected ArrayList<ProductModel> doInBackground(String... params) {
        // The search is null, so a sixth param, if any, is ignored.
        return ServerApi.products(context, params, null);
    }

    @Override
    protected void onPostExecute(ArrayList<ProductModel> result) {
        if (listView != null) {
            listView.getDataBack(result);
        } else {
            waterfallView.getDataBack(result);
        }
    }
}
