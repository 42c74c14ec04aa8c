/*
 * Lets the user change the student number, which is sent to the profile update endpoint together
 * with the user's stored location ids. onCreate reads the token, creates a Volley queue and starts
 * userdata, which fetches the profile with OkHttpUtils and fills the six location id fields.
 * getDataInformation later posts those fields along with the typed number. On success the screen
 * returns result code 2 with the number in the "name" extra, then closes.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class Snum extends AppCompatActivity implements View.OnClickListener {
    private EditText et_Name;
    private ImageView tv_clear;
    private TextView edit_username_save;
    SharedPreferences sp;
    MyApplication mapp;
    String token;
    /**
     * Created in onCreate and stopped in onDestroy, so it serves only requests made while this
     * activity is alive.
     */
    RequestQueue queue;
    // Empty until the profile arrives; the server keeps its ids for empty ones.
    String cityid = "";
    String schoolid = "";
    String flatid = "";
    String buildingid = "";
    String floorid = "";
    String roomid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snum);
        StatusBarUtils.setWindowStatusBarColor(Snum.this, R.color.mcolor);
        mapp= (MyApplication)getApplication();
        sp=mapp.getSp();
        // A missing token is read as "" and is still sent to both endpoints.
        token = sp.getString("token", "");
        queue = Volley.newRequestQueue(this);
        // The profile load is asynchronous, so the location ids stay empty until it succeeds.
        userdata();
        // Views are wired after the fetch starts; the fetch callback touches only fields and a
        // toast, not these views, so it does not depend on this order.
        intiView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads, so queued requests are no longer processed once
        // the screen is gone.
        queue.stop();
    }
    /**
     * 初始化View
     */
    public void intiView() {
        et_Name = (EditText) findViewById(R.id.et_Name);
        tv_clear = (ImageView) findViewById(R.id.tv_clear);
        ImageView activity_Snum_back = (ImageView) findViewById(R.id.activity_edit_name_back);
        edit_username_save = (TextView) findViewById(R.id.edit_username_save);
        tv_clear.setOnClickListener(this);
        activity_Snum_back.setOnClickListener(this);
        edit_username_save.setOnClickListener(this);

        et_Name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon whenever the field holds any character, spaces included.
                if (s.length() == 0) {
                    tv_clear.setVisibility(View.GONE);
                }else{
                    tv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_edit_name_back:
                finish();
                break;
            case R.id.edit_username_save:
                // Trimmed, so " 123 " is saved as "123" and spaces alone count as empty.
                String studentNumber = et_Name.getText().toString().trim();
                if(TextUtils.isEmpty(studentNumber)){
                    Toast.makeText(this, "学号不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    getDataInformation(studentNumber);
                }
                break;
            case R.id.tv_clear:
                et_Name.getText().clear();
                break;
            default:
                break;
        }
    }
    private void getDataInformation(final String idnumber) {
        // Volley POST to the update endpoint. The response listener parses JSON and branches on
        // status; the error listener has an empty body, so a network failure shows no message.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, BaseUrl.user_info_update, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject js=new JSONObject(s);
                    // Only the string "1" counts as success. A missing key or a body that is not
                    // JSON throws, is printed, and leaves the screen open without a message.
                    if(js.getString("status").equals("1")) {
                        ToastUtils.toast(Snum.this,"学号修改成功");
                        Intent intent=new Intent(Snum.this,Myinfo_Edit.class);
                        // The new number travels under the key "name", and the caller receives
                        // result code 2 in onActivityResult; for a result, the intent's target
                        // class plays no part.
                        intent.putExtra("name",idnumber);
                        setResult(2,intent);
                        finish();
                    }else{
                        String msg=js.getString("msg");
                        ToastUtils.toast(Snum.this,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            // Volley calls this when it builds the request body, not when getDataInformation runs,
            // so the id fields are read at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // If the save is tapped before userdata has filled the ids, those params are empty.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("cityid", cityid);
                params.put("schoolid", schoolid);
                params.put("flatid", flatid);
                params.put("buildingid", buildingid);
                params.put("floorid", floorid);
                params.put("roomid", roomid);
                // Carries the typed, trimmed student number.
                params.put("idnumber", idnumber);
                return params;
            }
        };
        queue.add(stringRequest);
    }



    private void userdata() {
        // Fetches the profile with the token; on status "1" the six location ids are copied into
        // fields for later update requests.
        OkHttpUtils.post(BaseUrl.user_info_get)
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable okhttp3.Response response) {
                        System.out.println("-------->获取用户资料=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                JSONObject value = js.getJSONObject("value");
                                JSONObject info = value.getJSONObject("info");
                                String building = info.getString("building");
                                String floorname = info.getString("floorname");
                                String room1 = info.getString("room");
                                String username = info.getString("username");
                                String school1 = info.getString("school");
                                String money1 = info.getString("money");
                                String picurl = info.getString("picurl");
                                String flat1 = info.getString("flat");
                                String birthday1 = info.getString("birthday");
                                // getInt throws JSONException when balance is missing or not
                                // numeric, which aborts the remaining reads, so a later id is left
                                // empty.
                                int balance = info.getInt("balance");
                                String batch_no1 = info.getString("batch_no");
                                // The ids are assigned one at a time in this order. If flatid is
                                // missing, for example, getString throws after cityid and schoolid
                                // are set, and flatid through roomid keep their old values; a
                                // missing key read earlier, such as building, stops the reads
                                // before any id is set.
                                cityid = info.getString("cityid");
                                schoolid = info.getString("schoolid");
                                flatid = info.getString("flatid");
                                buildingid = info.getString("buildingid");
                                floorid = info.getString("floorid");
                                roomid = info.getString("roomid");
                                String ctiyname = info.getString("ctiyname");
                                String temperature = info.getString("temperature");
                                String mobile = info.getString("mobile");
                                String gender = info.getString("gender");
                            } else {
                                // A status other than "1" shows the server's msg and leaves the
                                // ids unchanged.
                                String msg = js.getString("msg");
                                ToastUtils.toast(Snum.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
