/*
 * Feeds the two-level category list to an ExpandableListView. Groups are top categories and
 * children their sub-categories, each shown as one line of text in the platform's stock item
 * layouts. Ids are category ids. Group taps are left to the list, which expands or collapses the
 * group. A child tap reports only the id, so the handler's owner must look the category up itself.
 */
package cn.ixritia.mmi.mbox_lbx.module.product;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_lbx.model.ProductType;

import java.util.ArrayList;

/**
 * The categories as groups with their sub-categories. Tapping a sub-category sends its id to the
 * handler as msg.what.
 */
public class ExpandInfoAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<ProductType> types;
    private final Handler handler;

    public ExpandInfoAdapter(Context context, ArrayList<ProductType> types, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.types = types;
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {
        // The list is held, not copied, so changes to it show after the next notify.
        return types.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return types.get(groupPosition).children.size();
    }

    @Override
    public ProductType getGroup(int groupPosition) {
        return types.get(groupPosition);
    }

    @Override
    public ProductType getChild(int groupPosition, int childPosition) {
        return types.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        // Declared stable because ids come from category ids, which must then be unique across
        // groups and children.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as-is, so it must be a TextView from the same stock layout.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText(getGroup(groupPosition).name);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        final ProductType type = getChild(groupPosition, childPosition);
        view.setText(type.name);
        // A new listener is made on each bind and captures this row's category, so a recycled view
        // reports the category it shows now, not the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id travels as msg.what with no other data: category id 7 arrives as a
                // message whose what is 7.
                handler.sendEmptyMessage(type.id);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
