/*
 * Shows a per-day bar chart of one month's usage for the logged-in user. onCreate reads the saved
 * token, wires the views in init and requests data with an empty year and month; picking a
 * year-month from the date icon requests that month instead. Each response refills the day labels
 * and the clamped daily sums, then either hands them to the BarChartView or swaps the scroll area
 * for the no-data layout. The X, Y and item lists are shared fields reused by every request.
 */
package com.example.administrator.bathe.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bathe.Entity.PHItem;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.BounceScrollView;
import com.example.administrator.bathe.View.TimePickerView;
import com.example.administrator.bathe.View.ToastUtils;
import com.example.administrator.bathe.View.Util;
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

public class MONActivity extends MBase {
    private ImageView idat;
    TextView Dadat_time;
    private ImageView header_left_img;
    LinearLayout nodata_linear;
    private TextView month_child_kill;
    /**
     * Holds one PHItem per day entry of the latest response; it is cleared before each rebuild, so
     * it only ever holds one month.
     */
    ArrayList<PHItem> mouthdata=new ArrayList<>();
    BarChartView secondm;
    List<String> taggings = new ArrayList<>();
    String token;
    MyApplication mapp;
    SharedPreferences sp;
    BounceScrollView scroll;
    TextView month_stat,muint;

    //X轴坐标点数据
    List<String> XMonthDatas = new ArrayList<>();
    //y轴线数据
    List<Float> YMonthDatas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mon);
        setHeader(R.color.mcolor,R.mipmap.wback, "", "月统计","");
        mapp=(MyApplication)getApplication();
        sp=mapp.getSp();
        // An empty string is used when no token is stored, and the request is still sent with it.
        token=sp.getString("token","");
        init();
        getDataInformation("","");

    }
    public void init(){
        scroll=(BounceScrollView)findViewById(R.id.scroll);
        nodata_linear=(LinearLayout)findViewById(R.id.nodata_linear);
        secondm=(BarChartView)findViewById(R.id.secondm);
        idat=(ImageView) findViewById(R.id.idat);
        Dadat_time=(TextView)findViewById(R.id.Dadat_time);
        month_child_kill=(TextView)findViewById(R.id.month_child_kill);
        header_left_img=(ImageView) findViewById(R.id.header_left_img);
        month_stat = (TextView)findViewById(R.id.month_stat);
        muint=(TextView)findViewById(R.id.muint);
        // The unit label gets "/天" appended, giving the per-day unit shown beside the chart.
        muint.setText(mapp.getUnit()+"/天");


        idat.setOnClickListener(this);
        header_left_img.setOnClickListener(this);

        //显示当前的日期时间
        Calendar c = Calendar.getInstance();
        int mouth = c.get(Calendar.MONTH) + 1;
        int year=c.get( Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the plus one. There is no zero padding, so a
        // single-digit month shows as one digit here, while the picker always gives two.
        Dadat_time.setText(year+"-"+mouth);




    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.idat:
                TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH;
                String format="yyyy-MM";
                Util.alertTimerPicker(MONActivity.this, type, format, new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        Dadat_time.setText(date);
                        month_stat.setText(date);
                        System.out.println("date:" + date);
                        // Relies on the yyyy-MM format set above: characters 0 to 3 are the year
                        // and 5 to 6 are the month, skipping the dash at index 4.
                        String year=date.substring(0,4);
                        String mon=date.substring(5,7);
                        getDataInformation(year,mon);

                    }
                });
                break;
            case R.id.header_left_img:
               finish();
                break;
        }
    }
    private void getDataInformation(String year,String month) {
        // Cleared before the request and again with each reply, so old points never mix with the
        // new month; the lists stay empty until the response arrives.
        YMonthDatas.clear();
        XMonthDatas.clear();


        OkHttpUtils.post(BaseUrl.user_waterdata_getmonth)
                .params("token", token)
                .params("year", year)
                .params("month", month)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->获取月份统计信息="+s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // Only status "1" carries data; any other status shows the server's
                            // msg as a toast and leaves the views as they were.
                            if(status.equals("1")) {
                                JSONObject value =js.getJSONObject("value");
                                JSONArray monthdata =value.getJSONArray("monthdata");
                                if (monthdata.length()==0){
                                    nodata_linear.setVisibility(View.VISIBLE);
                                    scroll.setVisibility(View.GONE);
                                }else{
                                    nodata_linear.setVisibility(View.GONE);
                                    scroll.setVisibility(View.VISIBLE);
                                    // Only the first entry of monthdata is read; its month text
                                    // becomes the heading and its monthrank feeds the ranking
                                    // line.
                                    JSONObject jm = monthdata.getJSONObject(0);
                                    String month = jm.getString("month");
                                    month_stat.setText(month+"统计");
                                    JSONArray monthitem =jm.getJSONArray("item");
                                    String monthrank = jm.getString("monthrank");

                                    mouthdata.clear();
                                    XMonthDatas.clear();
                                    YMonthDatas.clear();
                                    for(int i=0;i<monthitem.length();i++)
                                    {
                                        JSONObject in = monthitem.getJSONObject(i);
                                        int days = in.getInt("days");
                                        String sum = in.getString("sum");
                                        int count = in.getInt("count");
                                        PHItem phItem=new PHItem(-1,days,sum,count);
                                        mouthdata.add(phItem);
                                        XMonthDatas.add(days+"");
                                        Float fl = Float.valueOf(sum);
                                        // Negative sums are drawn as zero, e.g. a sum of "-2.5"
                                        // becomes 0f, so no bar goes below the axis; the PHItem
                                        // keeps the original string.
                                        if (fl<0){
                                            fl=0f;
                                        }
                                        YMonthDatas.add(fl);
                                    }
                                    // A month entry with an empty item array also counts as no
                                    // data, so the placeholder is shown even though monthdata was
                                    // not empty.
                                    if (mouthdata.size()==0){
                                        nodata_linear.setVisibility(View.VISIBLE);
                                        scroll.setVisibility(View.GONE);

                                    }else{
                                        nodata_linear.setVisibility(View.GONE);
                                        scroll.setVisibility(View.VISIBLE);
                                        // The X and Y lists are filled in the same loop, so index
                                        // i in both refers to the same day.
                                        secondm.setData(taggings,XMonthDatas,YMonthDatas);
                                        month_child_kill.setText("(秒杀"+monthrank+"同学)");
                                    }

                                }
                            }
                            else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(MONActivity.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    });
    }
    
    
}
