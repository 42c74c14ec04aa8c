/*
 * Shows the user's school and dorm room and lets them pick a new room through ChoseHotel, but only
 * when MyApplication reports isbath as "0". When a room comes back, the new ids and address text
 * are stored in MyApplication first and then posted to the server together with the city and
 * school ids. A status of "1" in the response shows a success toast; any other status shows the
 * server message.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改学校信息
 */

public class Myinfo_school extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code used to match the ChoseHotel result in onActivityResult.
     */
    private static final int SET_ROOMCUT = 1;
    private TextView edit_school_name, edit_text_room;
    private LinearLayout edit_linear_dormroom;
    private ImageView edit_back_school;

    MyApplication mapp;
    /**
     * Ids returned by ChoseHotel; they are held here so getData can post them after the result
     * arrives.
     */
    public String result, flatid, buildingid, floorid, roomid;
    SharedPreferences sp;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_school);
        mapp = (MyApplication) getApplication();
        mapp.setIsup(true);
        sp = mapp.getSp();
        // Token used by getData; an empty string when none has been stored.
        token = sp.getString("token", "");
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        initView();
    }

    private void initView() {
        edit_school_name = (TextView) findViewById(R.id.edit_school_name);
        edit_linear_dormroom = (LinearLayout) findViewById(R.id.edit_linear_dormroom);
        edit_text_room = (TextView) findViewById(R.id.edit_text_room);
        edit_back_school = (ImageView) findViewById(R.id.edit_back_school);
        edit_linear_dormroom.setOnClickListener(this);
        edit_back_school.setOnClickListener(this);
        // Both labels are filled from MyApplication and are not fetched from the server.
        String school = mapp.getSchool();
        String retxt = mapp.getRetxt();
        edit_school_name.setText(school);
        edit_text_room.setText(retxt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_back_school:
                finish();
                break;
            case R.id.edit_linear_dormroom://修改寝室
                // A room change is allowed only when isbath equals "0"; any other value shows a
                // toast instead of opening the picker.
                if (mapp.getIsbath().equals("0")) {
                    Intent intent = new Intent(this, ChoseHotel.class);
                    startActivityForResult(intent, SET_ROOMCUT);
                } else {
                    ToastUtils.toast(this, "洗澡状态不能修改宿舍");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SET_ROOMCUT:
                // A null intent means nothing was chosen, so the screen, the stored values and the
                // server are left unchanged.
                if (data != null) {
                    String result = data.getExtras().getString("result");
                    flatid = data.getExtras().getString("flatid");
                    buildingid = data.getExtras().getString("buildingid");
                    floorid = data.getExtras().getString("floorid");
                    roomid = data.getExtras().getString("roomid");
                    edit_text_room.setText(result);
                    //更新到本地
                    mapp.setFlatid(flatid);
                    mapp.setBuildingid(buildingid);
                    mapp.setFloorid(floorid);
                    mapp.setRoomid(roomid);
                    mapp.setRetxt(result);
                    //更新寝室地址
                    getData();
                }
                break;
        }
    }

    /**
     * Sends the full location, with the city and school taken from MyApplication and the room ids
     * from the last ChoseHotel result.
     */
    private void getData() {
        String cityid = mapp.getCityId();
        String schoolid = mapp.getSchoolid();
        OkHttpUtils
                .post(BaseUrl.user_info_update)
                .params("token", token)
                .params("cityid", cityid)
                .params("schoolid", schoolid)
                .params("flatid", flatid)
                .params("buildingid", buildingid)
                .params("floorid", floorid)
                .params("roomid", roomid)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->提交用户信息=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // Only "1" counts as success; for any other status the server's msg
                            // text is shown.
                            if (status.equals("1")) {
                                ToastUtils.toast(Myinfo_school.this, "修改成功");
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Myinfo_school.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
