/*
 * Lets a logged-in user pick or type a top-up amount, choose one of two payment channels, and pay.
 * On creation it reads the saved token, then fetches the amount tiers into arrayList, which
 * RGAdapter shows in the grid, and fetches the two channels' titles and icons.
 * recharge_text_number holds the amount to pay: a tapped tier copies its money there, while
 * focusing or typing in the edit box clears the tier highlights and mirrors the typed text. The
 * pay button posts amount and channel, then passes the reply to the WeChat SDK or to an Alipay
 * task whose result returns through mHandler.
 */
package com.example.administrator.bathe.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.administrator.bathe.Adapter.RGAdapter;
import com.example.administrator.bathe.Entity.RGItem;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.example.administrator.bathe.domain.PayResult;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recharge extends AppCompatActivity implements View.OnClickListener {

    MyApplication mapp;
    GridView regrid;
    RGAdapter rgAdapter;
    private TextView recharge_text_number;
    private EditText recharge_edit_input;
    private Button recharge_btn_yellow;
    LinearLayout wlin, plin;
    ImageView wxbtn, zf, wxp, zfp;
    TextView wxt, zft;
    String token;
    SharedPreferences sp;
    /**
     * These five values are filled from a successful WeChat recharge reply and copied into the
     * PayReq; they stay empty until such a reply arrives.
     */
    String appid = "";
    String partnerid = "";
    String prepayid = "";
    String nonceStr = "";
    String timestamp = "";
    private IWXAPI api;

    /**
     * The what-code on the Message that carries the Alipay result string from the pay thread to
     * mHandler; handleMessage acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        // The API object is bound to this activity with the given app id string, and
        // getReChargeData later sends WeChat payment requests through it.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        // Defaults to an empty string when no token is saved; it is sent unchanged with the
        // discount and recharge requests, and the server's status decides what happens.
        token = sp.getString("token", "");
        // Must run after the token is read, because initView starts getDde, which posts the token.
        initView();
    }

    public void initView() {
        regrid = findViewById(R.id.regrid);
        recharge_text_number = findViewById(R.id.recharge_text_number);
        recharge_edit_input = findViewById(R.id.recharge_edit_input);
        recharge_btn_yellow = findViewById(R.id.recharge_btn_yellow);
        ImageView _recharge_back = findViewById(R.id._recharge_back);
        wlin = findViewById(R.id.wlin);
        plin = findViewById(R.id.plin);
        wxbtn = findViewById(R.id.wxbtn);
        zf = findViewById(R.id.zf);
        wxp = findViewById(R.id.wxp);
        zfp = findViewById(R.id.zfp);
        wxt = findViewById(R.id.wxt);
        zft = findViewById(R.id.zft);
        // WeChat starts out marked as selected, which matches the default payChannel value
        // "weixin".
        wxbtn.setBackgroundResource(R.drawable.ps);

        // arrayList is declared further down but initialised when the object is constructed, so it
        // is non-null here; later code changes this same list in place and calls
        // notifyDataSetChanged rather than giving the adapter a new list.
        rgAdapter = new RGAdapter(this, arrayList);
        regrid.setAdapter(rgAdapter);

        _recharge_back.setOnClickListener(this);

        wlin.setOnClickListener(this);
        plin.setOnClickListener(this);
        // getDde and getPost both run asynchronously, and all the views they fill are already
        // found above.
        getDde();

        getPost();

        recharge_btn_yellow.setOnClickListener(this);
        regrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one tier keeps the highlight background: tapping position 2 of four
                // items gives item 2 mbg and items 0, 1 and 3 bgray.
                for (int i = 0; i < arrayList.size(); i++) {
                    if (i == position) {
                        arrayList.get(i).setBg(R.drawable.mbg);
                    } else {
                        arrayList.get(i).setBg(R.drawable.bgray);
                    }
                }
                System.out.println("-------------------->价格======" + arrayList.get(position).getMoney());
                // The amount to pay is the tier's money string; a tier tap never reads the edit
                // box.
                recharge_text_number.setText(arrayList.get(position).getMoney());
                rgAdapter.notifyDataSetChanged();
                // Clearing the box fires afterTextChanged, and setting isghange to false first
                // makes that callback skip its body, so the tier amount set just above survives;
                // the watcher then sets the flag back to true.
                if (!recharge_edit_input.getText().toString().equals("")) {
                    isghange = false;
                    recharge_edit_input.getText().clear();
                }
            }
        });
        recharge_edit_input.setOnClickListener(this);
        recharge_edit_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the box gains focus, every tier is unhighlighted and the amount becomes
                // "0", which the pay button treats as no amount chosen.
                if (hasFocus) {
                    System.out.println("------------------>grideview数据都不被选中==========");
                    for (int i = 0; i < arrayList.size(); i++) {
                        arrayList.get(i).setBg(R.drawable.bgray);
                    }
                    rgAdapter.notifyDataSetChanged();
                    recharge_text_number.setText("0");
                }
            }
        });

        recharge_edit_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                System.out.println("---------------------。ischarge==" + isghange);

                // For an edit the user makes, an empty box resets the amount to "0"; any other
                // text unhighlights every tier and becomes the amount as typed, so typing "50"
                // shows 50. The number format is not checked here.
                if (isghange) {
                    if (recharge_edit_input.getText().toString().length() == 0) {


                        recharge_text_number.setText("0");

                    } else {
                        for (int i = 0; i < arrayList.size(); i++) {

                            arrayList.get(i).setBg(R.drawable.bgray);

                        }

                        rgAdapter.notifyDataSetChanged();
                        recharge_text_number.setText(editable.toString());
                    }
                }
                // Re-arms the watcher after a skipped programmatic clear, so only that one change
                // is ignored.
                isghange = true;
            }
        });
    }

    /**
     * One-shot flag: false means the next text change came from clearing the box after a tier tap
     * and must not overwrite the amount.
     */
    public boolean isghange = true;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id._recharge_back:
                finish();
                break;
            // A tap on the empty box does the same reset as gaining focus: all tiers lose their
            // highlight and the amount goes back to "0".
            case R.id.recharge_edit_input:

                if (recharge_edit_input.getText().toString().equals("")) {
                    for (int i = 0; i < arrayList.size(); i++) {

                        arrayList.get(i).setBg(R.drawable.bgray);

                    }

                    rgAdapter.notifyDataSetChanged();
                    recharge_text_number.setText("0");
                }


                break;
            // The chosen channel is stored in payChannel and sent as the "payment" parameter; the
            // two icons swap so that only one row shows the selected image.
            case R.id.wlin:

                payChannel = "weixin";
                zf.setBackgroundResource(R.drawable.pn);
                wxbtn.setBackgroundResource(R.drawable.ps);
                break;
            case R.id.plin:
                payChannel = "alipay";
                wxbtn.setBackgroundResource(R.drawable.pn);
                zf.setBackgroundResource(R.drawable.ps);
                break;


            case R.id.recharge_btn_yellow:
                System.out.println("-------->支付请求=====");

                // Only the exact text "0" blocks payment; any other amount string is posted to the
                // server unchanged.
                if (recharge_text_number.getText().toString().trim().equals("0")) {
                    Toast.makeText(this, "请填写充值金额", Toast.LENGTH_SHORT).show();

                } else {
                    getReChargeData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shown for Alipay results other than "9000" and "8000". The content view is set after show()
     * because AlertDialog installs its own layout when it is first shown.
     */
    private void DefiShowDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.activity_recharge_def);
        dialog.getWindow().findViewById(R.id.recharge_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }


    /**
     * Shown when the Alipay result status is "9000"; its only button closes the dialog.
     */
    private void RechargeShowDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.activity_rechange_suc);
        dialog.getWindow().findViewById(R.id.rechage_btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }


        });

    }

    /**
     * Holds "weixin" or "alipay" as set by the channel rows, and it is sent as the recharge
     * request's payment value.
     */
    public String payChannel = "weixin";

    /**
     * Posts the current amount and channel with the token; on a status "1" reply it starts the
     * payment in the matching SDK, on "0" it shows the server message, and on any other status it
     * sends the user to Load and closes this screen.
     */
    private void getReChargeData() {

        String number = recharge_text_number.getText().toString().trim();
        System.out.println("-------------->num==" + number + "=====recharge==" + payChannel);
        // The reply is read for the channel that this order asked for.
        final String payment = payChannel;
        OkHttpUtils.post(BaseUrl.user_recharge)
                .params("token", token)
                .params("payment", payment)
                .params("money", number)
                .params("cometype", "2")

                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->充值获取结果===" + s);

                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            if (status.equals("1")) {
                                JSONObject value = js.getJSONObject("value");
                                // Any payment value other than "weixin" takes the Alipay branch,
                                // which expects an "aliPayOrder" string in value.
                                if (payment.equals("weixin")) {
                                    JSONObject info = value.getJSONObject("info");
                                    appid = info.getString("appid");
                                    partnerid = info.getString("partnerid");
                                    prepayid = info.getString("prepayid");
                                    nonceStr = info.getString("noncestr");
                                    timestamp = info.getString("timestamp");
                                    mySign = info.getString("sign");
                                    PayReq req = new PayReq();
                                    req.appId = appid;
                                    req.partnerId = partnerid;
                                    req.prepayId = prepayid;
                                    req.nonceStr = nonceStr;
                                    req.timeStamp = timestamp;
                                    // The package value is a fixed string; the signature is not
                                    // computed here but taken from the server reply in the sign
                                    // field.
                                    req.packageValue = "Sign=WXPay";
                                    req.sign = mySign;
                                    // Hands the request to the WeChat SDK; no result for it comes
                                    // back through mHandler.
                                    api.sendReq(req);
                                } else {
                                    final String payInfo = value.getString("aliPayOrder");
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(Recharge.this);
                                            // pay() blocks until the Alipay flow ends, which is
                                            // why it runs on payThread and not the UI thread.
                                            String result = alipay.pay(payInfo, true);
                                            System.out.println("result=" + result);

                                            // The result travels as a Message so that
                                            // handleMessage can show dialogs on the main thread.
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

// 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }


                            } else if (status.equals("0")) {
                                ToastUtils.toast(Recharge.this, msg);

                            } else {
                                ToastUtils.toast(Recharge.this, "登录超时,请重新登录");
                                Intent intent = new Intent(Recharge.this, Load.class);
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            // A malformed reply or a missing key is only logged, and the user sees
                            // no message.
                            e.printStackTrace();
                        }

                    }
                });
    }

    private static String mySign = "";


    /**
     * The Handler is created when the activity is constructed on the main thread, so handleMessage
     * runs there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw Alipay result string, and only its resultStatus
                    // chooses the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // "9000" opens the success dialog and "8000" shows a short toast; any other
                    // status, including null, opens the failure dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        RechargeShowDialog();


                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(Recharge.this, "支付结果确认中", Toast.LENGTH_SHORT).show();


                    } else {
                        DefiShowDialog();

                    }
                    break;
                }

            }
        }
    };

    /**
     * Rebuilds the tier list from the server: each info entry becomes an RGItem whose label is
     * built from its discount. The first entry is highlighted and its money becomes the amount, so
     * replies of money "100" and "200" preselect 100.
     */
    public void getDde() {
        OkHttpUtils.post(BaseUrl.get_discount)
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("--------------------->执行结果===" + s);
                        // The list is emptied before parsing, so a repeated call does not
                        // duplicate tiers; the grid redraws only when status is "1".
                        arrayList.clear();
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {

                                JSONObject jsona = js.getJSONObject("value");
                                JSONArray info = jsona.getJSONArray("info");
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject jo = info.getJSONObject(i);
                                    String money = jo.getString("money");
                                    String discount = jo.getString("discount");
                                    RGItem rgItem;
                                    if (i == 0) {
                                        rgItem = new RGItem(money, "送" + discount + "元", R.drawable.mbg);

                                        recharge_text_number.setText(money);
                                    } else {
                                        rgItem = new RGItem(money, "送" + discount + "元", R.drawable.bgray);
                                    }

                                    arrayList.add(rgItem);
                                }
                                System.out.println("------------->arrlis==" + arrayList.size());
                                rgAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Only the base handling runs, so a failed request leaves the grid empty and
                    // shows no message.
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);

                    }
                });
    }

    /**
     * Shared by the adapter, the grid and focus handlers, and getDde; it is always mutated in
     * place.
     */
    ArrayList<RGItem> arrayList = new ArrayList<>();

    /**
     * Fills the two channel rows from the first two info entries: entry 0 goes to the WeChat row
     * and entry 1 to the Alipay row. With only one entry, getJSONObject(1) throws after the first
     * row is filled, so the second row keeps its layout values.
     */
    public void getPost() {
        OkHttpUtils.post(BaseUrl.pay_ments)
                .params("type", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                        System.out.println("--------------->支付方式===" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                JSONObject jsonObject = js.getJSONObject("value");
                                JSONArray info = jsonObject.getJSONArray("info");
                                JSONObject ji = info.getJSONObject(0);
                                String title = ji.getString("title");
                                String picurl = ji.getString("picurl");
                                // An empty picurl skips the load, so the row keeps its layout
                                // image; a failed load shows the local fallback icon.
                                if (!picurl.equals("")) {
                                    Picasso.with(Recharge.this).load(picurl).error(R.mipmap.wx).into(wxp);
                                }
                                wxt.setText(title);
                                JSONObject ji1 = info.getJSONObject(1);
                                String title1 = ji1.getString("title");
                                String picurl1 = ji1.getString("picurl");

                                zft.setText(title1);
                                if (!picurl1.equals("")) {
                                    Picasso.with(Recharge.this).load(picurl1).error(R.mipmap.zf).into(zfp);
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }
}
