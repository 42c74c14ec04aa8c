/*
 * Binds BalanceItem records to balance_item_second rows. Each row shows a fixed income icon, the
 * title with a trailing "-", the formatted add time, the money and the pay code. getView inflates
 * a row and caches its five views in an Add_Entity tag only when no recycled row is passed in. It
 * then rewrites every field on each call, so a recycled row keeps nothing from its previous item.
 */
package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.BalanceItem;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.DateUtilsl;

import java.util.ArrayList;

public class BalanceItemAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor; positions index it directly.
     */
    ArrayList<BalanceItem> arrayList;
    Context context;
    LayoutInflater layoutInflater;

    public BalanceItemAdapter(Context context, ArrayList<BalanceItem> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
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
        Add_Entity add_entity;
        if (view == null) {
            add_entity = new Add_Entity();
            view = layoutInflater.inflate(R.layout.balance_item_second, null, false);
            add_entity.image = (ImageView) view.findViewById(R.id.bal_images_second);
            add_entity.title = (TextView) view.findViewById(R.id.bal_title_second);
            add_entity.addtime = (TextView) view.findViewById(R.id.bal_addtime_second);
            add_entity.money = (TextView) view.findViewById(R.id.bal_money_second);
            add_entity.bal_pay = (TextView) view.findViewById(R.id.bal_pay_second);
            view.setTag(add_entity);
        } else {
            add_entity = (Add_Entity) view.getTag();
        }
        // The same icon is set on every row, whatever the item.
        add_entity.image.setBackgroundResource(R.mipmap.shouru);
        add_entity.title.setText(arrayList.get(i).getTitle() + "-");
        // addtime goes through DateUtilsl.getStrTime rather than being shown raw.
        add_entity.addtime.setText(DateUtilsl.getStrTime(arrayList.get(i).getAddtime()));
        add_entity.money.setText(arrayList.get(i).getMoney());
        add_entity.bal_pay.setText(arrayList.get(i).getPaycode());
        return view;
    }

    /**
     * Holds the row's views; kept as the view tag so reused rows skip findViewById.
     */
    class Add_Entity {
        ImageView image;
        TextView title;
        TextView addtime;
        TextView money;
        TextView bal_pay;
    }
}
