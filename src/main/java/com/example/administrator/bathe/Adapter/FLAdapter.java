/*
 * Grid adapter that draws each BathroomItem as a cell with its title and status, and sets the
 * cell's background from the item's iscoror flag. Cells are recycled through a Holder stored in
 * the view's tag.
 */
package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.BathroomItem;
import com.example.administrator.bathe.R;

import java.util.ArrayList;

/**
 * The shower rooms of a bath house (BathTwo's grid): title and status per cell. The room marked
 * with iscoror is the selected one and gets the mbg background; the others get bgray.
 */
public class FLAdapter extends BaseAdapter {
    ArrayList<BathroomItem> arrayList;
    LayoutInflater layoutInflater;

    public FLAdapter(Context context, ArrayList<BathroomItem> arrayList) {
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
        // The holder caches the two TextViews, so findViewById runs only when a cell is first
        // inflated.
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = layoutInflater.inflate(R.layout.item_fl, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.fl_title);
            holder.status = (TextView) view.findViewById(R.id.fl_status);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        BathroomItem item = arrayList.get(i);
        holder.title.setText(item.getRtitle());
        holder.status.setText(item.getStatus());
        // Both branches set a background, which matters for recycled cells: a cell that showed the
        // selected room would otherwise keep mbg. To change the selection, update the flags in
        // arrayList and call notifyDataSetChanged.
        if (item.isIscoror()) {
            view.setBackgroundResource(R.drawable.mbg);
        } else {
            view.setBackgroundResource(R.drawable.bgray);
        }
        return view;
    }

    class Holder {
        TextView title;
        TextView status;
    }
}
