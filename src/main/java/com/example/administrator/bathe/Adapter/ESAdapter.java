/*
 * Feeds an ExpandableListView with floors as the group rows and each floor's rooms as the child
 * rows, reading both straight from the lists it was given. The count and items for group g come
 * from group.get(g) and content.get(g), so the caller must change both lists together and then
 * notify the adapter. Rows are recycled by reusing the passed-in view and resetting only its
 * title.
 */
package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.FloorItem;
import com.example.administrator.bathe.Entity.RoomItem;
import com.example.administrator.bathe.R;

import java.util.ArrayList;

/**
 * ChRoom's floors (groups) with their rooms (children). content is indexed by group position, so
 * both lists must keep the same length and order. Rooms are selectable.
 */
public class ESAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<FloorItem> group;
    /**
     * content.get(g) holds the rooms of group.get(g). For example, group [F1, F2] needs content
     * [[rooms of F1], [rooms of F2]].
     */
    private ArrayList<ArrayList<RoomItem>> content;

    public ESAdapter(Context context, ArrayList<FloorItem> group, ArrayList<ArrayList<RoomItem>> content) {
        this.context = context;
        this.group = group;
        this.content = content;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return content.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return content.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds returns false: an item's id changes
        // when it moves.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids start again at 0 in every group, so they are unique only together with the
        // group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // A recycled row is reused when one is passed in. Its title is set every time, because a
        // reused view still shows the previous floor's text.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_es_group, viewGroup, false);
        }
        TextView title = (TextView) view.findViewById(R.id.es_group_title);
        title.setText(group.get(groupPosition).getTitle());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_es_child, viewGroup, false);
        }
        TextView title = (TextView) view.findViewById(R.id.es_child_title);
        title.setText(content.get(groupPosition).get(childPosition).getTitle());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // ChRoom picks the room in its OnChildClickListener.
        return true;
    }
}
