/*
 * Binds a list of TFItem records to bflayout rows. Each row shows the title, the status, the
 * Sumroom and Rcount values with an "个" suffix, the start and end times, and a MyCircle progress
 * ring. getView reuses a row's Holder through the view tag, so findViewById runs only when a row
 * is first inflated. The ring value is Rcount as a whole-number percentage of Sumroom.
 */
package com.example.administrator.bathe.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.TFItem;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.MyCircle;

import java.util.ArrayList;

public class BFAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * The caller's list is held by reference, so changes to it appear after notifyDataSetChanged.
     */
    ArrayList<TFItem> arrayList;

    public BFAdapter(Context context, ArrayList<TFItem> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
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
        // A row's id is just its position.
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.bflayout, null, false);
            holder.btname = (TextView) view.findViewById(R.id.btname);
            holder.btstate = (TextView) view.findViewById(R.id.btstate);
            holder.allnum = (TextView) view.findViewById(R.id.allnum);
            holder.rsnum = (TextView) view.findViewById(R.id.rsnum);
            holder.stime = (TextView) view.findViewById(R.id.stime);
            holder.etime = (TextView) view.findViewById(R.id.etime);
            holder.progress = (MyCircle) view.findViewById(R.id.progress);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.btname.setText(arrayList.get(i).getHtitle());
        holder.btstate.setText(arrayList.get(i).getStatus());
        holder.allnum.setText(arrayList.get(i).getSumroom() + "个");
        holder.rsnum.setText(arrayList.get(i).getRcount() + "个");
        holder.stime.setText(arrayList.get(i).getStime());
        holder.etime.setText(arrayList.get(i).getEtime());
        // Both counts arrive as strings and are parsed here; a non-numeric string throws
        // NumberFormatException.
        double sumroom = Double.parseDouble(arrayList.get(i).getSumroom());
        double rcount = Double.parseDouble(arrayList.get(i).getRcount());
        // Only the exact string "0" takes the zero branch; "0.0" goes through the division, which
        // still gives 0 when Sumroom is non-zero.
        if (arrayList.get(i).getRcount().equals("0")) {
            holder.progress.animateProgress(0, 0.00f);
        } else {
            double ratio = rcount / sumroom;
            // The cast truncates: for example, an Rcount of 2 out of a Sumroom of 3 gives 0.666…,
            // times 100 is 66.66…, shown as 66.
            int pro = (int) (ratio * 100);
            System.out.println("--------------->proi==" + pro);
            holder.progress.animateProgress(pro, pro);
        }
        return view;
    }

    /**
     * Caches the row's views and is stored as the row's tag when the row is inflated.
     */
    public class Holder {
        TextView btname;
        TextView btstate;
        TextView allnum;
        TextView rsnum;
        TextView stime;
        TextView etime;
        MyCircle progress;
    }
}
