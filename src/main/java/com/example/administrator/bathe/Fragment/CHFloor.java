/*
 * Fragment hosted by ChoseHotel that lists the buildings of the flat held in mapp.Id as a grid and
 * passes a tapped building back to the host. onResume calls getdata each time; getdata posts
 * flatid, drops replies for a flat that is no longer current, and on status "1" refills arrayList
 * in place for FloorAdapter. A tap writes the building id to mapp.RId, then hands a FLoItem to
 * ChoseHotel.refresh2 and calls intf(2).
 */
package com.example.administrator.bathe.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.administrator.bathe.Activity.ChoseHotel;
import com.example.administrator.bathe.Adapter.FloorAdapter;
import com.example.administrator.bathe.Entity.BuildingItem;
import com.example.administrator.bathe.Entity.FLoItem;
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

public class CHFloor extends Fragment {

    GridView flgrid;
    FloorAdapter floorAdapter;
    /**
     * Same list object FloorAdapter draws from; getdata clears and refills it, and tap position i
     * indexes it directly.
     */
    ArrayList<BuildingItem> arrayList = new ArrayList<>();
    ChoseHotel chosrhotel;
    MyApplication mapp;
    SharedPreferences sp;
    public CHFloor() {
        
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chfloor,null,false);
        // The host must be a ChoseHotel activity; any other host throws ClassCastException here.
        chosrhotel = (ChoseHotel) getActivity();
        mapp= (MyApplication) getActivity().getApplication();
        sp=mapp.getSp();
        intv(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getdata();
    }

    public void  getdata(){

        // Unlike the other requests here, only flatid is sent, no token. A reply for a flat that is
        // no longer the chosen one is dropped.
        final String flatid = mapp.Id;
        OkHttpUtils.post(BaseUrl.user_getbuilding)
                .params("flatid",mapp.Id)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->user_getbuilding="+s);
                        if (getActivity() == null || !flatid.equals(mapp.Id)) {
                            return;
                        }
                        try {
                            JSONObject js=new JSONObject(s);
                            String status=js.getString("status");
                            if(status.equals("1")){
                                arrayList.clear();
                                JSONObject value = js.getJSONObject("value");
                                // The count value is read and discarded; its only effect is that a
                                // reply without count throws JSONException and nothing is shown.
                                value.getString("count");
                                JSONArray info = value.getJSONArray("info");
                                for(int i=0;i<info.length();i++){
                                    JSONObject in=info.getJSONObject(i);
                                    String id=in.getString("id");
                                    String tittle=in.getString("title");
                                   BuildingItem buildingItem=new BuildingItem(id,tittle);
                                    arrayList.add(buildingItem);
                                }
                                floorAdapter.notifyDataSetChanged();
                            }else{
                                String msg = js.getString("msg");
                                ToastUtils.toast(getActivity(),msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    public void intv(View view){
        flgrid= (GridView) view.findViewById(R.id.flgrid);
       floorAdapter =new FloorAdapter(getActivity(),arrayList);
        flgrid.setAdapter(floorAdapter);
        flgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // FLoItem takes the title first and the id second, the reverse of BuildingItem's
                // constructor order.
                FLoItem fLoItem=new FLoItem(arrayList.get(i).getTitle(),arrayList.get(i).getId());
                // RId is updated before the host is called, so it already holds the new building
                // id when refresh2 and intf(2) run.
                mapp.RId=arrayList.get(i).getId();
                chosrhotel.refresh2(fLoItem);
                chosrhotel.intf(2);
            }
        });
    }
}
