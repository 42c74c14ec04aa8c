/*
 * Fragment that shows the rooms of the bath house held in mapp.batheId as a grid, lets the user
 * highlight one, and on confirmation asks the server to start a bath in it. Rooms are not fetched
 * on creation but from setUserVisibleHint once viewsReady is set, so the first load comes from a
 * hint change after onCreateView. A tap stores roomNumber, highlights that cell and shows the
 * bottom bar. The bar's button opens a dialog whose confirm choice calls getBathStart, which saves
 * batch_no in MyApplication, starts Bathe and finishes the host activity.
 */
package com.example.administrator.bathe.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bathe.Activity.Bathe;
import com.example.administrator.bathe.Activity.Bathed;
import com.example.administrator.bathe.Adapter.FLAdapter;
import com.example.administrator.bathe.Entity.BathroomItem;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BathTwo extends Fragment {

    GridView flgrid;
    FLAdapter flAdapter;
    /**
     * Shared with FLAdapter; each BathroomItem carries the highlight flag that Repalce sets, so
     * the grid draws straight from this list.
     */
    ArrayList<BathroomItem> arrayList = new ArrayList<>();
    LinearLayout bottom_linear, banodata_linear;
    MyApplication mapp;
    /**
     * Guards setUserVisibleHint, which a pager can call before onCreateView while bottom_linear
     * and the adapter are still null; intv sets it true once they exist.
     */
    boolean viewsReady = false;
    TextView current_balance, res_water;
    Button both_btn;
    /**
     * Number of the last tapped room, read by getBathStart; it is not cleared when the grid
     * reloads.
     */
    public String roomNumber;
    String token;//记录token;

    public BathTwo() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bathtwo, null, false);
        mapp = (MyApplication) getActivity().getApplication();
        token = mapp.getSp().getString("token", "");
        intv(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every hint change, whether the page becomes visible or hidden: each call
        // re-fetches the rooms and hides the bottom bar, though roomNumber keeps its old value.
        if (viewsReady) {
            getdata();
            bottom_linear.setVisibility(View.GONE);
        }
    }

    public void intv(View view) {
        bottom_linear = (LinearLayout) view.findViewById(R.id.bottom_linear);
        banodata_linear = (LinearLayout) view.findViewById(R.id.banodata_linear);
        flgrid = (GridView) view.findViewById(R.id.flgrid);
        current_balance = (TextView) view.findViewById(R.id.current_balance);
        res_water = (TextView) view.findViewById(R.id.res_water);
        both_btn = (Button) view.findViewById(R.id.both_btn);
        bottom_linear.setVisibility(View.GONE);
        viewsReady = true;
        // Balance and water temperature are read once from MyApplication when the views are built.
        // With money "12.5" the label reads 您当前的余额：12.5元, and it is not refreshed afterwards.
        String temperature = mapp.getTempera();
        String money = mapp.getMoney();
        res_water.setText("水温:" + temperature + "°C");
        current_balance.setText("您当前的余额：" + money + "元");
        flAdapter = new FLAdapter(getActivity(), arrayList);
        flgrid.setAdapter(flAdapter);
        flgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The bar is shown and roomNumber recorded before the highlight, so once any cell
                // has been tapped the bar's button has a room to send.
                bottom_linear.setVisibility(View.VISIBLE);
                roomNumber = arrayList.get(i).getNumber();
                Repalce(i);
            }
        });

        both_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog();
            }
        });
    }

    /**
     * Leaves exactly one cell highlighted: with four rooms and i = 2 the flags become false,
     * false, true, false, and notifyDataSetChanged redraws the grid.
     */
    public void Repalce(int i) {
        for (int j = 0; j < arrayList.size(); j++) {
            if (j == i) {
                arrayList.get(j).setIscoror(true);
            } else {
                arrayList.get(j).setIscoror(false);
            }
        }
        flAdapter.notifyDataSetChanged();
    }

    private void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确认洗澡去洗澡吗？");
        // The positive slot carries the 取消 label and only hides the bar; the negative slot below
        // carries 确定 and is the one that starts the bath.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                bottom_linear.setVisibility(View.GONE);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                bottom_linear.setVisibility(View.GONE);
                getBathStart();
            }
        });
        builder.create().show();
    }


    /**
     * hid is the house id that BathFirst stored in mapp.batheId on tap; token comes from the
     * preferences read in onCreateView.
     */
    public void getdata() {
        System.out.println("--------------->token==" + token + "======id==" + mapp.batheId);
        OkHttpUtils.post(BaseUrl.baths_baths_room)
                .params("token", token)
                .params("hid", mapp.batheId)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->澡室获取结果" + s);
                        // A reply that arrives after the fragment is detached is dropped, since
                        // getActivity would be null for the toast and the adapter.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                // Cleared before refilling so reloads replace rooms rather than
                                // append them.
                                arrayList.clear();
                                JSONObject value = js.getJSONObject("value");
                                JSONArray info = value.getJSONArray("info");
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject in = info.getJSONObject(i);
                                    String id = in.getString("id");
                                    String rtitle = in.getString("rtitle");
                                    String number = in.getString("number");
                                    String userid = in.getString("userid");
                                    String hid = in.getString("hid");
                                    // Named stats because status is already a local of this
                                    // method.
                                    String stats = in.getString("status");
                                    // The final false starts every room unhighlighted, so a reload
                                    // drops any earlier selection.
                                    BathroomItem roomItem = new BathroomItem(id, rtitle, number, userid, hid, stats, false);
                                    arrayList.add(roomItem);
                                }
                                // An empty reply shows the no-data panel; the grid is told either
                                // way, so it drops the old rows.
                                if (arrayList.size() == 0) {
                                    banodata_linear.setVisibility(View.VISIBLE);
                                } else {
                                    banodata_linear.setVisibility(View.GONE);
                                }
                                flAdapter.notifyDataSetChanged();
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Uses roomNumber from the last tapped room; if none was tapped, roomNumber is still null when sent.
     */
    private void getBathStart() {

        OkHttpUtils.post(BaseUrl.user_start)
                .params("token", token)
                .params("number", roomNumber)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->公共澡堂获取结果=" + s);
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                // On success the returned batch_no is kept on the shared
                                // application object before Bathe is started.
                                JSONObject info = js.getJSONObject("value");
                                String batch_no = info.getString("batch_no");
                                mapp.setBatch_no(batch_no);
                                Intent intent = new Intent(getActivity(), Bathe.class);
                                startActivity(intent);
                                // Finishing the host removes it from the back stack, so pressing
                                // back from Bathe does not return to this room list.
                                getActivity().finish();
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
