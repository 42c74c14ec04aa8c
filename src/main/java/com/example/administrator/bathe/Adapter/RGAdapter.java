/*
 * Grid adapter that renders each RGItem as its amount and bonus text on the background resource
 * the item carries. Selection is not tracked here: the caller changes each item's bg and calls
 * notifyDataSetChanged, and getView only applies it.
 */
package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.RGItem;
import com.example.administrator.bathe.R;

import java.util.ArrayList;

/**
 * The preset recharge amounts (Recharge's grid): amount, bonus text, and the background that
 * Recharge stores in each RGItem (mbg when selected, bgray otherwise).
 */
public class RGAdapter extends BaseAdapter {
    ArrayList<RGItem> arrayList;
    LayoutInflater layoutInflater;

    public RGAdapter(Context context, ArrayList<RGItem> arrayList) {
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
            view = layoutInflater.inflate(R.layout.item_rg, viewGroup, false);
            holder.money = (TextView) view.findViewById(R.id.rg_money);
            holder.sem = (TextView) view.findViewById(R.id.rg_sem);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        RGItem item = arrayList.get(i);
        // The money value is printed as it is with the 元 suffix appended, so "50" becomes "50元".
        holder.money.setText(item.getMoney() + "元");
        holder.sem.setText(item.getSem());
        // getBg must be a drawable resource id. It is applied on every call, which also resets the
        // background of recycled cells.
        view.setBackgroundResource(item.getBg());
        return view;
    }

    class Holder {
        TextView money;
        TextView sem;
    }
}
