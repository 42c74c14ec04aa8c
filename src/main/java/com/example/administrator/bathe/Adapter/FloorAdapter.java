package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.BuildingItem;
import com.example.administrator.bathe.R;

import java.util.ArrayList;

/**
 * The buildings of a flat (CHFloor's grid): one title per cell.
 */
public class FloorAdapter extends BaseAdapter {
    ArrayList<BuildingItem> arrayList;
    LayoutInflater layoutInflater;

    public FloorAdapter(Context context, ArrayList<BuildingItem> arrayList) {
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
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_floor, viewGroup, false);
        }
        TextView title = (TextView) view.findViewById(R.id.floor_title);
        title.setText(arrayList.get(i).getTitle());
        return view;
    }
}
