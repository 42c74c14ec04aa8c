/*
 * Binds Balances records to balance_item rows with the same fields that BalanceItemAdapter shows
 * for BalanceItem: a fixed income icon, the title plus "-", the formatted add time, the money and
 * the pay code. Rows are recycled through an Add_Entity tag that is set when a row is first
 * inflated. Every field is rewritten on each getView call.
 */
package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.Balances;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.DateUtilsl;

import java.util.ArrayList;

public class Balance_Adapter extends BaseAdapter {
    /**
     * The caller's list, used by reference; getCount and getItem read it live.
     */
    ArrayList<Balances> arrayList;
    Context context;
    LayoutInflater layoutInflater;

    public Balance_Adapter(Context context, ArrayList<Balances> arrayList) {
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
        // A row's id is its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Add_Entity add_entity;
        if (view == null) {
            add_entity = new Add_Entity();
            view = layoutInflater.inflate(R.layout.balance_item, null, false);
            add_entity.image = (ImageView) view.findViewById(R.id.bal_images);
            add_entity.title = (TextView) view.findViewById(R.id.bal_title);
            add_entity.addtime = (TextView) view.findViewById(R.id.bal_addtime);
            add_entity.money = (TextView) view.findViewById(R.id.bal_money);
            add_entity.bal_pay = (TextView) view.findViewById(R.id.bal_pay);
            view.setTag(add_entity);
        } else {
            add_entity = (Add_Entity) view.getTag();
        }
        add_entity.image.setBackgroundResource(R.mipmap.shouru);
        // The "-" is appended to every title, so a title T shows as "T-".
        add_entity.title.setText(arrayList.get(i).getTitle() + "-");
        add_entity.addtime.setText(DateUtilsl.getStrTime(arrayList.get(i).getAddtime()));
        add_entity.money.setText(arrayList.get(i).getMoney());
        add_entity.bal_pay.setText(arrayList.get(i).getPaycode());
        return view;
    }

    /**
     * Caches the five row views as the view tag.
     */
    class Add_Entity {
        ImageView image;
        TextView title;
        TextView addtime;
        TextView money;
        TextView bal_pay;
    }
}
