/*
 * Adapter for any list of FaltItem or its subclasses that shows each title in a recycled row. The
 * wildcard lets FloorAdapter pass an ArrayList<BuildingItem> to this constructor.
 */
package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.FaltItem;
import com.example.administrator.bathe.R;

import java.util.ArrayList;

/**
 * The flats of a school (Hchose's list), or any other list of FaltItems: one title per row.
 */
public class FaltItemAdapter extends BaseAdapter {
    /**
     * Through the wildcard, items can be read as FaltItem but none can be added here, so the
     * caller fills the list.
     */
    ArrayList<? extends FaltItem> arrayList;
    LayoutInflater layoutInflater;

    public FaltItemAdapter(Context context, ArrayList<? extends FaltItem> arrayList) {
        this.arrayList = arrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only new rows are inflated; the title is reset on every call so that recycled rows show
        // the current item.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_falt, viewGroup, false);
        }
        TextView title = (TextView) view.findViewById(R.id.falt_title);
        title.setText(arrayList.get(i).getTitle());
        return view;
    }
}
