/*
 * Shows the user's bath water statistics: the balance and remaining water come from the
 * application object, and the week, month and year usage comes from one POST to the server.
 * onCreate binds the views and sets fixed labels, fills the fixed week and year x-axis labels,
 * then starts the request. The request callback parses the response into the y-value lists and the
 * month x labels, feeds each label/value pair of lists to its BarChartView, and writes the rank
 * and tip texts. The x and y lists are fields shared between getPhData and that callback. Tapping
 * the month or year label opens a separate screen.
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

import com.example.administrator.bathe.Entity.PHItem;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.example.administrator.bathe.util.BarChartView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data_Statistics extends AppCompatActivity implements View.OnClickListener {

    LinearLayout bath_head;
    ImageView activity_data_statistics_back;
    BarChartView week, month, year;
    /**
     * Bar labels for the week chart, starting on Sunday; label i is paired by position with the
     * i-th week item of the response, not matched by that item's "week" field.
     */
    String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    TextView mtxt, ytxt, stat_number, stat_sur_water;
    MyApplication mapp;
    SharedPreferences sp;
    /**
     * Parsed rows for each period; the callback clears these and rebuilds them on every successful
     * response.
     */
    ArrayList<PHItem> weekdata = new ArrayList<>();
    ArrayList<PHItem> mouthdata = new ArrayList<>();
    ArrayList<PHItem> yeardata = new ArrayList<>();

    /**
     * Passed as the first argument to every chart's setData; nothing in this class adds to it.
     */
    List<String> taggings = new ArrayList<>();

    /**
     * Each X list pairs by index with the Y list beside it. The week and year X lists are fixed by
     * getPhData, while the month X list is built from the response's "days" values.
     */
    List<String> XWeekDatas = new ArrayList<>();
    List<Float> YWeekDatas = new ArrayList<>();
    List<String> XMonthDatas = new ArrayList<>();
    List<Float> YMonthDatas = new ArrayList<>();
    List<String> XYearDatas = new ArrayList<>();
    List<Float> YYearDatas = new ArrayList<>();

    private TextView week_kill, month_kill, year_kill, bath_water, wbuit, mbunit, ybuit, bathe_rank_textview, bathe_continue_habit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_statistics);
        // mapp and sp must be set before initView and getData, because initView reads balance,
        // unit and money from mapp, and getData reads the token from sp.
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);

        // getPhData runs synchronously, so the fixed week and year labels are ready before the
        // asynchronous response calls setData.
        initView();
        getPhData();
        getData();

    }

    public void initView() {
        activity_data_statistics_back = (ImageView) findViewById(R.id.activity_data_statistics_back);
        week = (BarChartView) findViewById(R.id.week);
        month = (BarChartView) findViewById(R.id.month);
        year = (BarChartView) findViewById(R.id.year);
        mtxt = (TextView) findViewById(R.id.mtxt);
        ytxt = (TextView) findViewById(R.id.ytxt);
        stat_number = (TextView) findViewById(R.id.stat_number);
        stat_sur_water = (TextView) findViewById(R.id.stat_sur_water);
        // Read once when the views are bound; the server response does not update this text.
        stat_sur_water.setText("剩余用水量：" + mapp.getBalance() + mapp.getUnit());
        bath_head = (LinearLayout) findViewById(R.id.bath_head);
        week_kill = (TextView) findViewById(R.id.week_kill);
        month_kill = (TextView) findViewById(R.id.month_kill);
        year_kill = (TextView) findViewById(R.id.year_kill);
        bath_water = (TextView) findViewById(R.id.bath_water);
        wbuit = (TextView) findViewById(R.id.wbuit);
        mbunit = (TextView) findViewById(R.id.mbunit);
        ybuit = (TextView) findViewById(R.id.ybuit);
        bathe_rank_textview = (TextView) findViewById(R.id.bathe_rank_textview);
        // Week and month bars are daily amounts, and year bars are monthly amounts, so the unit
        // suffix differs.
        wbuit.setText(mapp.getUnit() + "/天");
        mbunit.setText(mapp.getUnit() + "/天");
        ybuit.setText(mapp.getUnit() + "/月");
        bathe_continue_habit = (TextView) findViewById(R.id.bathe_continue_habit);

        mtxt.setOnClickListener(this);
        ytxt.setOnClickListener(this);
        activity_data_statistics_back.setOnClickListener(this);
        stat_number.setText("您的余额：" + mapp.getMoney() + "元");

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.activity_data_statistics_back:
                finish();
                break;
            case R.id.mtxt:
                Intent intent = new Intent(this, MONActivity.class);
                startActivity(intent);
                break;
            case R.id.ytxt:
                Intent intent1 = new Intent(this, YEActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the fixed x labels: the seven names in weeks and the strings "1" to "12" for the
     * year. Each list is cleared first, so a repeated call does not double the labels.
     */
    public void getPhData() {
        XWeekDatas.clear();
        XYearDatas.clear();
        for (int i = 0; i < weeks.length; i++) {
            XWeekDatas.add(weeks[i]);
        }
        for (int j = 1; j < 13; j++) {
            XYearDatas.add(j + "");
        }

    }

    /**
     * Requests recent usage for the stored token and, on status "1", fills the three charts and
     * their rank lines. On any other status, it shows the server's msg as a toast.
     */
    private void getData() {

        // The lists are cleared when the request is sent, not when the response arrives. Each
        // successful response then appends one entry per item.
        YWeekDatas.clear();
        YMonthDatas.clear();
        YYearDatas.clear();
        XMonthDatas.clear();
        // If no token is stored, an empty string is sent.
        String token = sp.getString("token", "");
        System.out.println("----------------->token===" + token);
        OkHttpUtils
                .post(BaseUrl.user_waterdata_recent)
                .params("token", token)
                .params("type", "1")
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                        System.out.println("-------->本月本周洗澡数据==" + s);

                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // All fields below are read with getString, getJSONObject or getInt,
                            // which throw JSONException when a key is missing. Parsing then stops
                            // at that point, and any views already set keep their new text.
                            if (status.equals("1")) {
                                JSONObject value = js.getJSONObject("value");

                                String totaluse = value.getString("totaluse");
                                String balance = value.getString("balance");
                                String tips = value.getString("tips");
                                String rank = value.getString("rank");
                                bath_water.setText(totaluse);
                                bathe_rank_textview.setText("恭喜您，您秒杀了" + rank + "的同学");
                                bathe_continue_habit.setText(tips);

                                JSONObject jsweek = value.getJSONObject("week");
                                JSONObject jsmonth = value.getJSONObject("month");
                                JSONObject jsyear = value.getJSONObject("year");
                                //周
                                JSONArray weekitem = jsweek.getJSONArray("item");
                                // Only the PHItem lists are reset here; the chart lists were reset
                                // in getData.
                                weekdata.clear();
                                mouthdata.clear();
                                yeardata.clear();
                                for (int i = 0; i < weekitem.length(); i++) {
                                    JSONObject in = weekitem.getJSONObject(i);
                                    int weekday = in.getInt("week");
                                    int days = in.getInt("days");
                                    String sum = in.getString("sum");
                                    int count = in.getInt("count");
                                    PHItem phItem = new PHItem(weekday, days, sum, count);
                                    weekdata.add(phItem);
                                    // Negative sums are drawn as zero. For example, sum "-2.5"
                                    // becomes a 0 bar, and "12.5" stays 12.5.
                                    Float fl = Float.valueOf(sum);
                                    if (fl < 0) fl = 0f;
                                    YWeekDatas.add(fl);
                                }
                                System.out.println("-------------->===周数据===");
                                // The week chart always has seven labels, while its values come
                                // from however many items the response holds.
                                week.setData(taggings, XWeekDatas, YWeekDatas);
                                String weekrank = jsweek.getString("weekrank");
                                week_kill.setText("秒杀" + weekrank + "同学");

                                //月
                                JSONArray monthitem = jsmonth.getJSONArray("item");
                                String monthrank = jsmonth.getString("monthrank");
                                for (int i = 0; i < monthitem.length(); i++) {
                                    JSONObject in = monthitem.getJSONObject(i);
                                    int days = in.getInt("days");
                                    String sum = in.getString("sum");
                                    int count = in.getInt("count");
                                    // Month rows carry no weekday, so -1 fills that slot of
                                    // PHItem.
                                    PHItem phItem = new PHItem(-1, days, sum, count);
                                    mouthdata.add(phItem);
                                    // Each month bar is labelled with its day number; for example,
                                    // days 5 gives the label "5".
                                    XMonthDatas.add(days + "");
                                    Float fl = Float.valueOf(sum);
                                    if (fl < 0) fl = 0f;
                                    YMonthDatas.add(fl);
                                }
                                month.setData(taggings, XMonthDatas, YMonthDatas);
                                month_kill.setText("秒杀" + monthrank + "同学");


                                //年
                                JSONArray yearitem = jsyear.getJSONArray("item");
                                for (int i = 0; i < yearitem.length(); i++) {
                                    JSONObject in = yearitem.getJSONObject(i);
                                    // The year rows put the month number into the same PHItem slot
                                    // that the month rows use for days.
                                    int months = in.getInt("months");
                                    String sumyear = in.getString("sum");
                                    int count = in.getInt("count");
                                    PHItem phItem = new PHItem(-1, months, sumyear, count);
                                    yeardata.add(phItem);
                                    Float fl = Float.valueOf(sumyear);
                                    if (fl < 0) fl = 0f;
                                    YYearDatas.add(fl);
                                }
                                // The year values are plotted in response order against the fixed
                                // labels "1" to "12".
                                year.setData(taggings, XYearDatas, YYearDatas);
                                String yearrank = jsyear.getString("yearrank");
                                year_kill.setText("秒杀" + yearrank + "同学");

                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Data_Statistics.this, msg);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }


}
