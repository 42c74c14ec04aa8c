/*
 * List adapter that shows each FLItem's title and outline in one row. Rows are recycled through a
 * Holder kept in the view's tag, so the TextViews are looked up once for each inflated view.
 */
package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.FLItem;
import com.example.administrator.bathe.R;

import java.util.ArrayList;

/**
 * The system notice row on the home page (FirstF): title and outline.
 */
public class FMLAdapter extends BaseAdapter {
    /**
     * The caller's list is used directly, so items added to it appear only after
     * notifyDataSetChanged.
     */
    ArrayList<FLItem> arrayList;
    LayoutInflater layoutInflater;

    public FMLAdapter(Context context, ArrayList<FLItem> arrayList) {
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
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = layoutInflater.inflate(R.layout.item_fml, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.fml_title);
            holder.outline = (TextView) view.findViewById(R.id.fml_outline);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Both texts are set on every call, because a recycled row still holds the previous item's
        // texts.
        holder.title.setText(arrayList.get(i).getTitle());
        holder.outline.setText(arrayList.get(i).getOutline());
        return view;
    }

    class Holder {
        TextView title;
        TextView outline;
    }
}
