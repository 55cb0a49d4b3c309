/*
 * Abstract base for the product screens. It offers two helpers for the shared title bar, plus the
 * SearchCallBack hook through which ProductSortTask delivers a loaded page, on the main thread, to
 * the fragment that started it.
 */
package cn.ixritia.mmi.mbox_lbx.module;

import android.app.Fragment;
import android.view.View;

import cn.ixritia.mmi.mbox_lbx.R;
import cn.ixritia.mmi.mbox_lbx.model.ProductModel;

import java.util.ArrayList;

/**
 * The base of the app's screens: the title bar's left button and background, and the search
 * results callback.
 */
public abstract class BaseFragment extends Fragment {

    /** Shows the title bar's left button. */
    public void setLeftMenuVisible(View left) {
        left.setVisibility(View.VISIBLE);
    }

    /** Gives the title bar of the layout the app's title background. */
    public void setTitleBg(View layout) {
        // The layout must contain a view with the id title_layout.
        layout.findViewById(R.id.title_layout).setBackgroundResource(R.color.title_bg);
    }

    /** Applies the title background again. */
    public abstract void updateTitleBg();

    /** Receives the products a search found, or null when the search failed. */
    public abstract void SearchCallBack(ArrayList<ProductModel> data);
}
