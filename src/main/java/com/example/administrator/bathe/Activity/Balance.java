/*
 * Lists the user's balance records with a period filter. Two list headers sit above the rows: one
 * shows the stored money with a recharge link, and one holds three filter tabs; a second copy of
 * those tabs lives in the activity layout inside invis and is shown only once the list scrolls
 * past the first header. Every tab tap sets period (sent as list) and selectedTab (which tab is
 * highlighted), whites all six tabs via btn_bg, refetches log_money and then highlights itself.
 * The scroll listener re-highlights the matching tab in whichever copy is visible.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bathe.Adapter.BalanceItemAdapter;
import com.example.administrator.bathe.Entity.BalanceItem;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance extends AppCompatActivity{
    private ListView lv;
    /**
     * Backing list held by the adapter; getData clears and refills it in place so the same adapter
     * only needs to be notified.
     */
    ArrayList<BalanceItem> arrayList = new ArrayList<>();
    BalanceItemAdapter adapter;
    TextView bal_a,bal_b,bal_c;
    TextView bals_a,bals_b,bals_c;
    /**
     * Selected tab, 1 to 3, kept in step with period; the scroll listener uses it to recolour the
     * right copy after btn_bg has whitened everything.
     */
    int selectedTab=1;
    /**
     * Period code posted as the list parameter, always "1", "2" or "3" as set by the tab handlers.
     */
    public String period = "1";
    private LinearLayout invis,balance_linear;
    TextView balnce_number;
    MyApplication mapp;
    SharedPreferences sp;
    String token = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        mapp  = (MyApplication) getApplication();
        sp = mapp.getSp();
        // Empty string if no token was ever stored; the request is still sent with it.
        token = sp.getString("token", "");
        initView();
        // Called after initView because the response handler uses adapter and balance_linear.
        getData();

    }

    private void initView() {
        invis = (LinearLayout) findViewById(R.id.invis);
        lv = (ListView) findViewById(R.id.lv);
        ImageView bal_back = (ImageView) findViewById(R.id.bal_back);
        balance_linear = (LinearLayout) findViewById(R.id.balance_linear);
        adapter = new BalanceItemAdapter(this,arrayList);
        lv.setAdapter(adapter);

        // Header order matters: this header is list position 0 and the tab header is position 1,
        // which the scroll test firstVisibleItem >= 1 relies on.
        View header = View.inflate(this, R.layout.balnce_header, null);
        TextView _recharge = (TextView) header.findViewById(R.id._recharge);
        TextView hmony = (TextView) header.findViewById(R.id.hmony);
        // The money text is read from the application object once at creation and is not refreshed
        // when returning from Recharge.
        hmony.setText(mapp.getMoney() +"元");
        lv.addHeaderView(header);



        // The in-list filter tabs; the bal_* views must be looked up in this inflated view, not
        // through the activity.
        View header1 = View.inflate(this, R.layout.banlnce_header1, null);
        lv.addHeaderView(header1);
        bal_a = (TextView) header1.findViewById(R.id.bal_a);
        bal_b = (TextView) header1.findViewById(R.id.bal_b);
        bal_c = (TextView) header1.findViewById(R.id.bal_c);

        // These are the sticky copies found in the activity layout, not in the list header, so
        // they stay in place while the rows scroll.
        bals_a = (TextView) findViewById(R.id.bals_a);
        bals_b = (TextView) findViewById(R.id.bals_b);
        bals_c = (TextView) findViewById(R.id.bals_c);
        // Opens Recharge on top; this screen stays in the back stack.
        _recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Balance.this,Recharge.class));
            }
        });
        bal_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "1";
                selectedTab = 1;
                // btn_bg runs first so that only the tapped tab ends up coloured.
                btn_bg();
                getData();
                bal_a.setBackgroundColor(getResources().getColor(R.color.mcolor));
            }
        });
        bal_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "2";
                selectedTab = 2;
                btn_bg();
                getData();
                bal_b.setBackgroundColor(getResources().getColor(R.color.mcolor));
            }
        });
        bal_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "3";
                selectedTab = 3;
                btn_bg();
                getData();
                bal_c.setBackgroundColor(getResources().getColor(R.color.mcolor));
            }
        });
        bals_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "1";
                selectedTab = 1;
                btn_bg();
                getData();
                bals_a.setBackgroundColor(getResources().getColor(R.color.mcolor));
            }
        });
        bals_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "2";
                selectedTab = 2;
                btn_bg();
                getData();
                bals_b.setBackgroundColor(getResources().getColor(R.color.mcolor));
            }
        });
        bals_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "3";
                selectedTab = 3;
                btn_bg();
                getData();
                bals_c.setBackgroundColor(getResources().getColor(R.color.mcolor));
            }
        });
        bal_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener watches only position, not scroll state, and runs on every scroll callback,
        // so each call whitens all tabs and reapplies one colour.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the balance header at position 0 has scrolled away the in-list tabs are
                // leaving view, so the sticky copy is shown and takes the selection; e.g. with
                // selectedTab 2, bals_b is coloured and invis becomes visible.
                if(firstVisibleItem >= 1){
                    btn_bg();
                    switch (selectedTab){
                        case 1:
                            bals_a.setBackgroundColor(getResources().getColor(R.color.mcolor));
                            break;
                        case 2:
                            bals_b.setBackgroundColor(getResources().getColor(R.color.mcolor));
                            break;
                        case 3:
                            bals_c.setBackgroundColor(getResources().getColor(R.color.mcolor));
                            break;
                    }
                    invis.setVisibility(View.VISIBLE);

                }else{
                    // Back at the top, the sticky bar hides and the highlight returns to the
                    // in-list copy.
                    btn_bg();
                    switch (selectedTab){
                        case 1:
                            bal_a.setBackgroundColor(getResources().getColor(R.color.mcolor));
                            break;
                        case 2:
                            bal_b.setBackgroundColor(getResources().getColor(R.color.mcolor));
                            break;
                        case 3:
                            bal_c.setBackgroundColor(getResources().getColor(R.color.mcolor));
                            break;
                    }
                    invis.setVisibility(View.GONE);

                }
            }
        });
    }

    private void getData() {
        System.out.println("-------->year==="+period);
        OkHttpUtils.post(BaseUrl.log_money)
                .params("token",token)
                .params("list",period)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->log_money="+s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // On a failed status the previous rows stay in place and only msg is
                            // toasted.
                            if (status.equals("1")){
                                // Cleared only after a success, so switching periods replaces the
                                // rows rather than appending to them.
                                arrayList.clear();
                                JSONObject value = js.getJSONObject("value");
                                JSONArray ja = value.getJSONArray("info");
                                // Rows are added in the order the server sends them.
                                for (int i = 0;i < ja.length();i++){
                                    JSONObject in = ja.getJSONObject(i);
                                    String title = in.getString("title");
                                    String money = in.getString("money");
                                    String paycode = in.getString("paycode");
                                    String addtime = in.getString("addtime");
                                    String type = in.getString("type");
                                    // All five keys are read with getString, so a record missing
                                    // any of them throws and ends the parsing.
                                    BalanceItem balanceItem = new BalanceItem(title,money,paycode,addtime,type);
                                    arrayList.add(balanceItem);
                                }
                                adapter.notifyDataSetChanged();
                                // An empty info array shows the balance_linear placeholder instead
                                // of rows.
                                if (ja.length() == 0){
                                    balance_linear.setVisibility(View.VISIBLE);
                                }else {
                                    balance_linear.setVisibility(View.GONE);
                                }
                            }else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Balance.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Resets all six tab backgrounds to white; callers then colour the selected one.
     */
    public void btn_bg(){
        bal_a.setBackgroundColor(getResources().getColor(R.color.white));
        bal_b.setBackgroundColor(getResources().getColor(R.color.white));
        bal_c.setBackgroundColor(getResources().getColor(R.color.white));
        bals_a.setBackgroundColor(getResources().getColor(R.color.white));
        bals_b.setBackgroundColor(getResources().getColor(R.color.white));
        bals_c.setBackgroundColor(getResources().getColor(R.color.white));
    }
}
