/*
 * Runs ServerApi.products on a background thread and hands the list to the fragment on the main
 * thread. For a search, params[5] becomes the search filter. Otherwise only params[0] to params[4]
 * are used, and any sixth is ignored.
 */
package cn.ixritia.mmi.mbox_lbx.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.ixritia.mmi.mbox_lbx.model.ProductModel;
import cn.ixritia.mmi.mbox_lbx.module.BaseFragment;

import java.util.ArrayList;

/**
 * Loads one page of a product list for a fragment: params are module, category, page, page size,
 * sort and, for a search, the search text. The fragment's SearchCallBack gets the products, or
 * null on failure.
 */
public class ProductSortTask extends AsyncTask<String, Void, ArrayList<ProductModel>> {

    private final BaseFragment fragment;
    private final boolean isSearch;
    private final Context context;

    public ProductSortTask(BaseFragment fragment, boolean isSearch) {
        this.fragment = fragment;
        this.isSearch = isSearch;
        // The context is read at construction, so the fragment must already be attached to an
        // activity when the task is made.
        this.context = fragment.getActivity();
    }

    @Override
    protected ArrayList<ProductModel> doInBackground(String... params) {
        return ServerApi.products(context, params, isSearch ? params[5] : null);
    }

    @Override
    protected void onPostExecute(ArrayList<ProductModel> result) {
        fragment.SearchCallBack(result);
    }
}
