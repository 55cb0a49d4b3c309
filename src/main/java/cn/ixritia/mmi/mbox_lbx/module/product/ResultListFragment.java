/*
 * Lists the products carried in the starting Intent, making no request of its own, and starts a
 * ProductInfoTask for a tapped row.
 */
package cn.ixritia.mmi.mbox_lbx.module.product;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_lbx.R;
import cn.ixritia.mmi.mbox_lbx.model.ProductModel;
import cn.ixritia.mmi.mbox_lbx.task.ProductInfoTask;

import java.util.ArrayList;

/**
 * The search results screen: the extras "title" and "data" (the products found). Tapping a
 * product shows its details.
 */
public class ResultListFragment extends Activity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbox_t_result_list_layout);
        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        // The same list backs the adapter and the click listener, so the position indexes the row
        // that was tapped.
        final ArrayList<ProductModel> data = (ArrayList<ProductModel>) getIntent().getSerializableExtra("data");
        ListView list = (ListView) findViewById(R.id.result_list);
        list.setAdapter(new ProductListSortAdapter(this, data));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is passed as a string, which the task reads as params[0]; the task uses
                // this activity as the context for its dialog.
                new ProductInfoTask(ResultListFragment.this).execute(String.valueOf(data.get(position).id));
            }
        });
    }
}
