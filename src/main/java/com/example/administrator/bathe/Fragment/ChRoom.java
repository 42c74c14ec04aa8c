/*
 * Shows the floors of the building whose id is in MyApplication.RId as an expandable list of
 * floors and their rooms, and returns the picked room to the ChoseHotel host activity.
 * onCreateView binds the views through initv, then getDataFloor posts the building id and fills
 * groupList and contentList from the JSON reply. The two lists stay index-aligned, so floor i's
 * rooms sit in contentList at i. A child click reads both lists at the clicked positions and joins
 * them with the host's titles into result extras. It then resets the shared MyApplication ids to
 * "-1" and finishes the activity.
 */
package com.example.administrator.bathe.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.example.administrator.bathe.Activity.ChoseHotel;
import com.example.administrator.bathe.Adapter.ESAdapter;
import com.example.administrator.bathe.Entity.FLoItem;
import com.example.administrator.bathe.Entity.FloorItem;
import com.example.administrator.bathe.Entity.RoomItem;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChRoom extends Fragment {
    /**
     * Result code passed to setResult on a room pick; it is 1 here, unlike the platform's
     * Activity.RESULT_OK, which is -1.
     */
    public static final int RESULT_OK = 1;
    /**
     * Floors from the last successful reply; groupList.get(i) is the floor whose rooms are
     * contentList.get(i), and the click listener relies on that pairing.
     */
    private ArrayList<FloorItem> groupList = new ArrayList<>();
    private ArrayList<ArrayList<RoomItem>> contentList = new ArrayList<>();
    ESAdapter eSAdapter;
    ExpandableListView expand;
    ChoseHotel chosrhotel;
    public String title;
    private LinearLayout room_no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chromlayout, null, false);
        chosrhotel = (ChoseHotel) getActivity();

        // initv must run before the request so that expand and room_no_data are set when the
        // callback uses them.
        initv(view);
        getDataFloor();
        return view;
    }

    private void getDataFloor() {
        // Rooms are cleared before the request is sent, but floors are cleared only once a status
        // "1" reply is parsed.
        contentList.clear();

        // A reply that comes after the user has left (getActivity() is null), or for a building
        // that is no longer the chosen one, is dropped.
        final String buildingid = MyApplication.RId;
        OkHttpUtils.post(BaseUrl.user_getfloor)
                .params("buildingid", MyApplication.RId)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->user_getfloor=" + s);
                        if (getActivity() == null || !buildingid.equals(MyApplication.RId)) {
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // Only status "1" is parsed; any other status shows the reply's msg as
                            // a toast and leaves both lists as they are.
                            if (status.equals("1")) {
                                groupList.clear();
                                // Expected shape: value.info is an array of floors, each with id,
                                // title and an items array of rooms that each have id and title; a
                                // missing key throws JSONException, which stops the parse where it
                                // is and is only printed.
                                JSONArray info = js.getJSONObject("value").getJSONArray("info");
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject infoi = info.getJSONObject(i);
                                    String id = infoi.getString("id");
                                    String tittle = infoi.getString("title");  //获取楼层
                                    FloorItem floorItem = new FloorItem(id, tittle);
                                    groupList.add(floorItem);

                                    JSONArray ja = infoi.getJSONArray("items");
                                    ArrayList<RoomItem> roomItems = new ArrayList<>();
                                    for (int m = 0; m < ja.length(); m++) {
                                        JSONObject jm = ja.getJSONObject(m);
                                        String rid = jm.getString("id");
                                        String rtittle = jm.getString("title");  //获取房间
                                        RoomItem roomItem = new RoomItem(rid, rtittle);
                                        roomItems.add(roomItem);
                                    }
                                    // One room list is added per floor, in the same loop, which
                                    // keeps contentList index i matched to groupList index i.
                                    contentList.add(roomItems);
                                }

                                // A new adapter is set on each reply; for example, a reply with
                                // two floors of three rooms each shows two groups of three
                                // children.
                                eSAdapter = new ESAdapter(getActivity(), groupList, contentList);
                                expand.setAdapter(eSAdapter);

                                eSAdapter.notifyDataSetChanged();
                                // An empty info array shows room_no_data, and any floor hides it.
                                if (groupList.size() == 0) {
                                    room_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    room_no_data.setVisibility(View.GONE);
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

    public void initv(View view) {
        room_no_data = (LinearLayout) view.findViewById(R.id.room_no_data);
        expand = (ExpandableListView) view.findViewById(R.id.expand);
        expand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {  //单击选项，传出List选中位置的值，来用作Text显示
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The clicked room's title and id become a FLoItem that is handed to the host
                // through refresh3 before the host's titles are read.
                FLoItem room = new FLoItem(contentList.get(groupPosition).get(childPosition).getTitle(), contentList.get(groupPosition).get(childPosition).getId()); //房间
                chosrhotel.refresh3(room);
                FLoItem[] titles = chosrhotel.getTitles();

                // titles[0] and titles[1] from the host supply the flat and building names and
                // ids; the location text joins both names and the room title with no separator.
                String location = titles[0].getName() + titles[1].getName() + contentList.get(groupPosition).get(childPosition).getTitle();

                String flatid = titles[0].getId();
                String buildingid = titles[1].getId();
                String floorid = groupList.get(groupPosition).getId();
                String roomid = contentList.get(groupPosition).get(childPosition).getId();
                Intent intent = new Intent();
                intent.putExtra("result", location);

                intent.putExtra("flatid", flatid);
                intent.putExtra("buildingid", buildingid);
                intent.putExtra("floorid", floorid);
                intent.putExtra("roomid", roomid);

                chosrhotel.setResult(RESULT_OK, intent);
                // The shared ids are reset to "-1" before finishing, so a late reply for the old
                // building fails the RId check in getDataFloor and is dropped.
                MyApplication.Id = "-1";
                MyApplication.RId = "-1";

                chosrhotel.finish();
                return true;
            }
        });
    }

}
