/*
 * Shows the current year's per-month bath usage as a bar chart. onCreate reads the saved token,
 * fills the X labels with the month numbers, binds the views in init, then getData posts the token
 * to the year-data endpoint. The response callback turns each month item into a PHItem and a bar
 * height, switches between the chart and the no-data panel, and passes the shared label and value
 * lists to the chart along with the rank text. init must run before getData because the callback
 * writes to the views that init finds.
 */
package com.example.administrator.bathe.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.PHItem;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.BounceScrollView;
import com.example.administrator.bathe.View.ToastUtils;
import com.example.administrator.bathe.util.BarChartView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YEActivity extends MBase {
    MyApplication mapp;
    TextView txt, yuint;
    LinearLayout nodata_linear;
    BounceScrollView scroll;
    BarChartView secondm;
    private TextView year_kill_classmate;
    private TextView year_times;
    /**
     * One PHItem per month item in the latest successful response; cleared before each parse.
     */
    ArrayList<PHItem> yeardata = new ArrayList<>();

    /**
     * Passed to the chart as its first list; nothing here adds to it, so it stays empty.
     */
    List<String> taggings = new ArrayList<>();
    List<String> XYearDatas = new ArrayList<>();
    /**
     * Bar heights in response order, one per month item, with negative sums clamped to zero.
     */
    List<Float> YYearDatas = new ArrayList<>();
    SharedPreferences sp;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ye);
        setHeader(R.color.mcolor, R.mipmap.wback, "", "年统计", "");
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        // A missing token yields the empty string, which is still sent as the token parameter.
        token = sp.getString("token", "");
        // Clearing first keeps exactly twelve labels, "1" through "12", as j runs from 1 to 12.
        XYearDatas.clear();
        for (int j = 1; j < 13; j++) {
            XYearDatas.add("" + j);
        }
        init();
        getData();
    }

    public void init() {
        scroll = (BounceScrollView) findViewById(R.id.yscroll);
        nodata_linear = (LinearLayout) findViewById(R.id.nodata_linear);
        secondm = (BarChartView) findViewById(R.id.secondm);
        year_kill_classmate = (TextView) findViewById(R.id.year_kill_classmate);
        year_times = (TextView) findViewById(R.id.year_times);
        txt = (TextView) findViewById(R.id.txt);
        yuint = (TextView) findViewById(R.id.yuint);
        // The calendar year, e.g. 2024, shown as "2024年统计".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        year_times.setText(year + "");
        txt.setText(year + "年统计");
        // Appends "/月" to the application's unit text.
        yuint.setText(mapp.getUnit() + "/月");
    }

    private void getData() {
        // Cleared here so each call starts with no bars; the callback then appends one per
        // returned item.
        YYearDatas.clear();
        OkHttpUtils.post(BaseUrl.user_waterdata_getyear).params("token", token).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                System.out.println("------------------>本年洗澡数据==" + s);
                try {
                    JSONObject js = new JSONObject(s);
                    String status = js.getString("status");
                    // Only status "1" is parsed; any other status shows the server's msg as a
                    // toast.
                    if (status.equals("1")) {
                        yeardata.clear();
                        JSONObject value = js.getJSONObject("value");
                        JSONArray yearitem = value.getJSONArray("yeardata");
                        // Only the first element of yeardata is read; an empty array makes this
                        // throw JSONException, which the catch below prints, leaving the views as
                        // they were.
                        JSONObject ji = yearitem.getJSONObject(0);
                        JSONArray ja = ji.getJSONArray("item");
                        // An empty item list shows the no-data panel and hides the chart.
                        if (ja.length() == 0) {
                            nodata_linear.setVisibility(View.VISIBLE);
                            scroll.setVisibility(View.GONE);
                        } else {
                            nodata_linear.setVisibility(View.GONE);
                            scroll.setVisibility(View.VISIBLE);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject in = ja.getJSONObject(i);
                                int months = in.getInt("months");
                                String sumyear = in.getString("sum");
                                int count = in.getInt("count");
                                PHItem phItem = new PHItem(-1, months, sumyear, count);
                                yeardata.add(phItem);
                                Float f = Float.valueOf(sumyear);
                                // A negative sum becomes a zero-height bar, e.g. "-3.5" gives 0.0,
                                // while the PHItem keeps the raw string.
                                if (f < 0) {
                                    f = 0.00f;
                                }
                                YYearDatas.add(f);
                            }

                            // The loop adds one entry per item, so after a non-empty array this
                            // takes the else branch and shows the chart.
                            if (yeardata.size() == 0) {
                                nodata_linear.setVisibility(View.VISIBLE);
                                scroll.setVisibility(View.GONE);
                            } else {
                                nodata_linear.setVisibility(View.GONE);
                                scroll.setVisibility(View.VISIBLE);
                                System.out.println("----------------->Xsize===" + XYearDatas.size());
                                // The chart gets twelve month labels and one value per returned
                                // item, so the two counts match only when the server sends twelve
                                // months.
                                secondm.setData(taggings, XYearDatas, YYearDatas);
                                // yearrank comes from the same first yeardata object and is shown
                                // as "秒杀<rank>同学".
                                String yearrank = ji.getString("yearrank");
                                year_kill_classmate.setText("秒杀" + yearrank + "同学");
                            }
                        }
                    } else {
                        String msg = js.getString("msg");
                        ToastUtils.toast(YEActivity.this, msg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
