package com.example.administrator.bathe.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.bathe.Activity.ChoseHotel;
import com.example.administrator.bathe.Adapter.FaltItemAdapter;
import com.example.administrator.bathe.Entity.FLoItem;
import com.example.administrator.bathe.Entity.FaltItem;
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

/**
 * Lists the flats for the selected school. Tapping one passes it to the hosting ChoseHotel
 * activity, which the constructor assumes is the host.
 */
public class Hchose extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listview_hch;
    private ArrayList<FaltItem> arrayList = new ArrayList<>();
    private FaltItemAdapter faltItemAdapter;
    MyApplication mapp;
    SharedPreferences sp;
    public String schoolid;
    ChoseHotel chosrhotel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hchlayout, null, false);
        mapp = (MyApplication) getActivity().getApplication();
        sp = mapp.getSp();
        // schoolid is captured once when the view is created, so a change made later on the
        // application object is not seen until the view is recreated.
        schoolid = mapp.getSchoolid();
        chosrhotel=(ChoseHotel)getActivity();
        initv(view);
        return view;
    }

    public void initv(View view) {
        listview_hch = (ListView) view.findViewById(R.id.listview_hch);
        faltItemAdapter = new FaltItemAdapter(getContext(), arrayList);
        listview_hch.setAdapter(faltItemAdapter);
        listview_hch.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        System.out.println("------学校id" + schoolid);
        // The list is cleared only when a successful response arrives, just before it is refilled
        // and the adapter told; until then the rows shown stay tappable.
        OkHttpUtils.post(BaseUrl.user_getflat)//
                .params("schoolid", schoolid)//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->user_getflat=" + s);
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                JSONObject value = js.getJSONObject("value");
                                JSONArray info = value.getJSONArray("info");
                                arrayList.clear();
                                // Entries are appended in the order the server returns them. If
                                // info is an empty array, the list stays empty.
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject in = info.getJSONObject(i);
                                    String id = in.getString("id");
                                    String tittle = in.getString("title");
                                    FaltItem faltItem = new FaltItem(id, tittle);
                                    arrayList.add(faltItem);
                                }
                                faltItemAdapter.notifyDataSetChanged();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // FLoItem takes the name first and the id second, which is the reverse of FaltItem's (id,
        // title) order.
        FLoItem fLoItem=new FLoItem(arrayList.get(position).getTitle(),arrayList.get(position).getId());
        // The static Id is set before refresh and intf run, so the host can read it during those
        // calls.
        MyApplication.Id=arrayList.get(position).getId();
        chosrhotel.refresh(fLoItem);
        chosrhotel.intf(1);
    }
}
