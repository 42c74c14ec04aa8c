/*
 * Feeds an ExpandableListView from two parallel lists: group holds one GItem header per group, and
 * content holds that group's UserNotItem children at the same index. Group rows show an icon
 * chosen by the GItem type, the title, an up or down arrow for the expanded state, and a badge
 * only when the group has children. Child rows show a title and content. Both kinds of row cache
 * their views in a holder tag. content needs an entry for every group index, because counts and
 * binding both index it by groupPosition.
 */
package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.GItem;
import com.example.administrator.bathe.Entity.UserNotItem;
import com.example.administrator.bathe.R;

import java.util.ArrayList;

public class EXAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<GItem> group;
    /**
     * content.get(g) lists group g's children; an empty inner list gives a group with no children
     * and no badge.
     */
    private ArrayList<ArrayList<UserNotItem>> content;


    public EXAdapter(Context context, ArrayList<GItem> group, ArrayList<ArrayList<UserNotItem>> content) {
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
        // Throws IndexOutOfBoundsException when content has fewer entries than group.
        return content.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null rather than the GItem; the view methods read the lists directly instead.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0, and hasStableIds reports false to match.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ViewHolderGroup holderGroup;
        if (view == null) {
            holderGroup = new ViewHolderGroup();
            view = LayoutInflater.from(context).inflate(R.layout.nmlist, null);
            holderGroup.tv_group = (TextView) view.findViewById(R.id.mnl_txt);
            holderGroup.isnew = (TextView) view.findViewById(R.id.isnew);
            holderGroup.image = (ImageView) view.findViewById(R.id.mnl_image);
            holderGroup.right_label = (ImageView) view.findViewById(R.id.right_label);
            view.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) view.getTag();
        }
        // The arrow is set on every bind, so a recycled header always shows the current state: up
        // when expanded, down when collapsed.
        if (isExpanded) {
            holderGroup.right_label.setImageResource(R.mipmap.arrowup);
        } else {
            holderGroup.right_label.setImageResource(R.mipmap.arrodown);
        }
        // Type 1 gets the tnew icon and types 0, 2 and 3 get snew; any other type leaves the
        // background unchanged, which for a recycled row means the previous group's icon.
        switch (group.get(groupPosition).getType()) {
            case 0:
                holderGroup.image.setBackgroundResource(R.mipmap.snew);
                break;
            case 1:
                holderGroup.image.setBackgroundResource(R.mipmap.tnew);
                break;
            case 2:
                holderGroup.image.setBackgroundResource(R.mipmap.snew);
                break;
            case 3:
                holderGroup.image.setBackgroundResource(R.mipmap.snew);
                break;
        }
        holderGroup.tv_group.setText(group.get(groupPosition).getTitle());
        // The badge shows only for a group that has items.
        if (content.get(groupPosition).size() == 0) {
            holderGroup.isnew.setVisibility(View.GONE);
        } else {
            holderGroup.isnew.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ViewHOlderItem hOlderItem;
        if (view == null) {
            hOlderItem = new ViewHOlderItem();
            view = LayoutInflater.from(context).inflate(R.layout.enlayout, null);
            hOlderItem.name = (TextView) view.findViewById(R.id.ntxt);
            hOlderItem.txt = (TextView) view.findViewById(R.id.ctxt);
            view.setTag(hOlderItem);
        } else {
            hOlderItem = (ViewHOlderItem) view.getTag();
        }
        // Children are found by both positions in content, e.g. (1, 0) is the first item of the
        // second group.
        hOlderItem.name.setText(content.get(groupPosition).get(childPosition).getTitle());
        hOlderItem.txt.setText(content.get(groupPosition).get(childPosition).getContent());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reporting every child as not selectable makes the list treat child rows as disabled.
        return false;
    }

    /**
     * Caches a header row's title, badge, icon and arrow views as the view tag.
     */
    private class ViewHolderGroup {
        private TextView tv_group;
        private ImageView image, right_label;
        private TextView isnew;

    }

    private class ViewHOlderItem {
        private TextView name;
        private TextView txt;
    }
}
