/*
 * Binds each product to a row of the item layout: the image through an ImageLoader, the name, and
 * the price as orange HTML, so a price of 98.15 shows as ￥98.15. The old-price, time and tip views
 * are hidden on every bind, so every row uses the plain price format whatever the product's type.
 */
package cn.ixritia.mmi.mbox_lbx.module.product;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_lbx.R;
import cn.ixritia.mmi.mbox_lbx.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_lbx.model.ProductModel;

import java.util.ArrayList;

/**
 * Rows of products: image, name and price.
 */
public class ProductListSortAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ProductModel> products;
    private final ImageLoader imageLoader;

    public ProductListSortAdapter(Context context, ArrayList<ProductModel> products) {
        this.context = context;
        this.products = products;
        // There is one loader per adapter, but its cache and threads are static, so every list
        // shares the images already fetched.
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public ProductModel getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return products.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mbox_t_product_list_item, parent, false);
        ProductModel product = products.get(position);
        // Runs on every bind, so a recycled row's image view is pointed at this product's URL, and
        // a late image for its old product is dropped.
        imageLoader.DisplayImage(product.listImg, (ImageView) view.findViewById(R.id.item_icon));
        ((TextView) view.findViewById(R.id.item_text)).setText(product.name);
        ((TextView) view.findViewById(R.id.now_price_value))
                .setText(Html.fromHtml("<font color=\"#FD7F28\">￥" + product.price + "</font>"));
        view.findViewById(R.id.first_price_value).setVisibility(View.GONE);
        view.findViewById(R.id.timp_tip).setVisibility(View.GONE);
        view.findViewById(R.id.tip_icon).setVisibility(View.GONE);
        return view;
    }
}
