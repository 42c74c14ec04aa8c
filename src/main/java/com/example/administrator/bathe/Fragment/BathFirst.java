/*
 * Fragment that fetches the bath houses for the stored token and school id, shows them in a
 * ListView, and records a tapped house before asking its host to move on. On status "1", getdata
 * refills arrayList in place and toggles a no-data panel. onItemClick writes the chosen id to the
 * shared MyApplication field batheId, which BathTwo sends as hid. onCreateView starts getdata
 * before initv, and the response handler uses bfAdapter and bath_no_data, which initv creates.
 */
package com.example.administrator.bathe.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.administrator.bathe.Activity.Bathed;
import com.example.administrator.bathe.Adapter.BFAdapter;
import com.example.administrator.bathe.Entity.TFItem;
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

public class BathFirst extends Fragment implements AdapterView.OnItemClickListener {

    ListView bflist;
    BFAdapter bfAdapter;
    /**
     * Same list object handed to BFAdapter, so clearing and refilling it here changes what the
     * adapter shows; row position i in the ListView is index i here.
     */
    ArrayList<TFItem> arrayList = new ArrayList<>();
    private LinearLayout bath_no_data;
    String token = "";
    MyApplication mapp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host is a Bathed or MainActivity (through TwoF); token and school id come from the app.
        View view = inflater.inflate(R.layout.bathflayout, null, false);
        // The cast requires the app's Application class to be MyApplication, which supplies the
        // preferences, the school id and the shared batheId.
        mapp = (MyApplication) getActivity().getApplication();
        token = mapp.getSp().getString("token", "");
        getdata();
        initv(view);
        return view;
    }

    public void initv(View view) {
        bflist = (ListView) view.findViewById(R.id.bflist);
        bath_no_data = (LinearLayout) view.findViewById(R.id.bath_no_data);
        bflist.setOnItemClickListener(this);
        bfAdapter = new BFAdapter(getActivity(), arrayList);
        bflist.setAdapter(bfAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mapp.batheId = arrayList.get(i).getId();
        // When the host is not a Bathed activity, the parent fragment is cast to TwoF, which
        // throws ClassCastException if the fragment is nested anywhere else.
        if (getActivity() instanceof Bathed) {
            ((Bathed) getActivity()).setCurreatItem();
        } else {
            ((TwoF) getParentFragment()).setCurreatItem();
        }
    }


    public void getdata() {
        String schoolid = mapp.getSchoolid();
        OkHttpUtils.post(BaseUrl.baths_baths_house)
                .params("token", token)
                .params("sid", schoolid)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("--------获取浴室输出结果==" + s);
                        // The reply can arrive after the fragment is detached; getActivity is then
                        // null and the toast or view updates below would fail, so the reply is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                // Cleared first so a repeat fetch replaces the rows instead of
                                // appending duplicates.
                                arrayList.clear();
                                JSONObject value = js.getJSONObject("value");
                                JSONArray info = value.getJSONArray("info");
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject in = info.getJSONObject(i);
                                    // Any missing key throws JSONException here, which skips the
                                    // rest of the reply and lands in the catch below.
                                    String id = in.getString("id");
                                    String htitle = in.getString("htitle");
                                    // A new name is needed because status is already a local of
                                    // this method, and Java does not allow redeclaring it inside
                                    // the loop.
                                    String houseStatus = in.getString("status");
                                    String sumroom = in.getString("sumroom");
                                    String rcount = in.getString("rcount");
                                    String stime = in.getString("stime");
                                    String etime = in.getString("etime");
                                    TFItem tfItem = new TFItem(id, htitle, houseStatus, sumroom, rcount, stime, etime);
                                    arrayList.add(tfItem);
                                }
                                bfAdapter.notifyDataSetChanged();
                                if (info.length() == 0) {
                                    bath_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    bath_no_data.setVisibility(View.GONE);
                                }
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
