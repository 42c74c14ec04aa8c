/*
 * Lets the user pick a city from a list loaded from the server and hands the choice back to the
 * caller as an activity result. onCreate wires the back button and the list, then calls getData.
 * getData posts the request and, when status is "1", refills the parallel lists ids and names and
 * refreshes the adapter; any other status shows the server's msg as a toast. The list starts
 * empty, so a row can only be tapped after a response has filled it.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * City list for PersonMsg (REQUEST_CODE_PICK_CITY). The cities come from user.getareas as value.info[] of
 * {id, title}; a tap returns RESULT_OK with the extras "cityid" and "cityName".
 */
public class CityPickerActivity extends AppCompatActivity {
    /**
     * Parallel to names: the entry at index i is the id of the city shown in row i, so the two
     * lists are always cleared and filled together.
     */
    private ArrayList<String> ids = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        ImageView city_back = (ImageView) findViewById(R.id.city_back);
        city_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView city_list = (ListView) findViewById(R.id.city_list);
        // The adapter wraps the names list itself, so getData changes that list in place and calls
        // notifyDataSetChanged instead of building a new adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        city_list.setAdapter(adapter);
        city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes both lists; they line up because getData adds one id and one
                // title for each info entry in the same loop.
                intent.putExtra("cityid", ids.get(position));
                intent.putExtra("cityName", names.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getData();
    }

    private void getData() {
        OkHttpUtils.post(BaseUrl.user_get_ares)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                // Clearing first means a repeated response replaces the rows
                                // instead of appending a second copy.
                                ids.clear();
                                names.clear();
                                JSONArray info = js.getJSONObject("value").getJSONArray("info");
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject in = info.getJSONObject(i);
                                    ids.add(in.getString("id"));
                                    names.add(in.getString("title"));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(CityPickerActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
