/*
 * Backs an ExpandableListView whose groups are the strings in groupTitles and whose children are
 * the lists stored in childItems under each title. A group position picks a title, and that title
 * is the key into childItems for both the child count and the child views. The inflater and
 * activity come from init, which has to run before the list asks for any view, because both view
 * methods inflate through that inflater. getGroup and getChild return null and the id methods
 * return 0, so rows reach the screen only through the view methods.
 */
package com.app.dcr.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dcr.R;
import com.app.dcr.service.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    ConfigManager dataManager;

    // child data in format of header title, child title
    HashMap<String, ArrayList> childItems = new HashMap<String, ArrayList>();
    ArrayList<String> groupTitles = new ArrayList<>();

    public GroupListAdapter(HashMap<String, ArrayList> childItems, ArrayList<String> groupTitles) {
        this.childItems = childItems;
        this.groupTitles = groupTitles;
        dataManager = ConfigManager.getInstance(activity);
    }

    /**
     * Must be called before the list is shown, because getGroupView and getChildView use this
     * inflater without checking it.
     */
    public void init(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Group 0 looks up childItems.get(groupTitles.get(0)), and the child position then indexes
        // into that list.
        final ArrayList childList = childItems.get(groupTitles.get(groupPosition));
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; a recycled convertView is
            // reused and just gets new text.
            convertView = inflater.inflate(R.layout.list_group, null);
        }
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.listTitle);
        // The child list is a raw ArrayList, so each element is cast to CharSequence and has to be
        // a string or another CharSequence.
        txtListChild.setText((CharSequence) childList.get(childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts children through the same title-to-list lookup that getChildView uses.
        return childItems.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // The group count is the number of map entries, not the size of groupTitles, so both must
        // hold the same titles for the positions to line up.
        return childItems.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.expandedListItem);
        lblListHeader.setText(groupTitles.get(groupPosition));


        ImageView ivIndicator = (ImageView)convertView.findViewById(R.id.indicator);

        // Here set the indicator
        if(getChildrenCount(groupPosition) == 0) {
            ivIndicator.setVisibility(View.INVISIBLE);
        } else {
            ivIndicator.setVisibility(View.VISIBLE);
            if(isExpanded) {
                // Set image for expanded group.
                ivIndicator.setImageResource(R.drawable.up_arrow);
            } else  {
                // Set image for group collapsed.
                ivIndicator.setImageResource(R.drawable.down_arrow);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, which matches the constant 0 ids returned above.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
