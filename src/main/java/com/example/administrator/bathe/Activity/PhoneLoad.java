/*
 * Logs a user in with a phone number and an SMS code. Pressing getps sends a code request through
 * getdata and starts the 60-second Mycount, which keeps that button disabled. Pressing load checks
 * the agreed flag set by the checkbox listener, then Check posts the number and code to
 * sms_validate. Only a status of "1" there leads Load to post the same pair to user_login, store
 * the session in the application's preferences and open MainActivity. Every reply is parsed as
 * JSON with "status" and "msg": any other status shows msg, and a parse error is only printed.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bathe.MainActivity;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.RegexUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//手机登录
public class PhoneLoad extends AppCompatActivity implements View.OnClickListener {
    EditText num, code;
    ImageView label;
    Button getps, load;
    TextView passload;
    CheckBox isgree;
    Mycount mycount;
    /**
     * Mirrors isgree's checked state so that the load button reads this flag instead of the
     * checkbox; intv changes it to true before any click can happen.
     */
    boolean agreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_load);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 60000 ms in total with a tick every 1000 ms gives one label update per second for a
        // minute; it is built before intv so the click handler always has a timer to start.
        mycount = new Mycount(60000, 1000);
        intv();
    }

    /**
     * Looks up the views, makes this activity the click listener for getps, passload, load and
     * label, and attaches the checkbox and text listeners.
     */
    public void intv() {
        this.num = (EditText) findViewById(R.id.num);
        this.label = (ImageView) findViewById(R.id.label);
        this.code = (EditText) findViewById(R.id.code);
        this.getps = (Button) findViewById(R.id.getps);
        this.passload = (TextView) findViewById(R.id.passload);
        this.isgree = (CheckBox) findViewById(R.id.isgree);
        this.load = (Button) findViewById(R.id.load);
        getps.setOnClickListener(this);
        passload.setOnClickListener(this);
        load.setOnClickListener(this);
        isgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreed=true;
                } else {
                    agreed=false;
                }
            }
        });
        // Checked from the start, so the listener above sets agreed to true and login is allowed
        // until the user unticks the agreement.
        isgree.setChecked(true);
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // label works as a clear button that is shown only while num has text; clicking it
                // clears num, which runs this watcher again with length 0 and hides it.
                if (s.length() > 0) {
                    label.setVisibility (View.VISIBLE);
                } else {
                    label.setVisibility (View.GONE);
                }
            }
        });
        label.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.getps:
                // A code is requested only for a number RegexUtil accepts; the countdown starts
                // together with the request and not on a successful reply, so a rejected send
                // still locks the button for a minute.
                if(RegexUtil.isMobileNumber(num.getText().toString())){
                    getdata(num.getText().toString());
                    mycount.start();
                }else {
                    Toast.makeText(this,"手机号码错误或为空",Toast.LENGTH_SHORT).show();
                }
                break;

            // passload just closes this screen, returning to whatever activity lies below it.
            case R.id.passload:
                finish();
                break;
            case R.id.load:
                // Neither field is checked locally here; an empty or malformed code is left for
                // sms_validate to reject in Check.
                if (agreed){
                    Check(num.getText().toString(),code.getText().toString());
                }else {
                    Toast.makeText(this,"未同意用户协议",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.label:
                num.getText().clear();
                break;
        }

    }
    /**
     * Sends the same "mobile" and "cometype" = "2" parameters as the other sms_send requests in
     * these screens.
     */
    public void getdata(String mobile) {
        OkHttpUtils.post( BaseUrl.sms_send)
                .params("mobile", mobile)
                .params("cometype","2")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->result=" + s);
                        try {
                            JSONObject js=new JSONObject(s);
                            // getString throws JSONException when "status" or "msg" is missing,
                            // and the catch below only prints it, so the user then sees no toast.
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            if (status.equals("1")) {
                                Toast.makeText(PhoneLoad.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(PhoneLoad.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * First of two chained requests; mobile and vercode are final so the callback can hand the
     * same values on to Load.
     */
    public void Check(final String mobile,final String vercode) {
        OkHttpUtils.post( BaseUrl.sms_validate)
                .params("mobile", mobile)
                .params("vercode", vercode)

                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->result=" + s);
                        try {
                            JSONObject js=new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            // The accepted code is sent again with the login request, so
                            // user_login receives exactly the pair sms_validate approved.
                            if (status.equals("1")){
                                Load(mobile,vercode);
                            }else {
                                Toast.makeText(PhoneLoad.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    public void Load(final String mobile, final String vercode){
        OkHttpUtils.post( BaseUrl.user_login)
                .params("mobile", mobile)
                .params("vercode", vercode)
                .params("cometype","2")

                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->result=" + s);
                        try {
                            JSONObject js=new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            if (status.equals("1")){
                                // Stores the session as Load's password login does.
                                JSONObject info = js.getJSONObject("value").getJSONObject("info");
                                ((MyApplication) getApplication()).getSp().edit().putString("token", info.getString("token"))
                                        .putString("mobile", info.getString("mobile")).putBoolean("isload", true).commit();
                                // MainActivity is opened after the preferences commit; this
                                // activity is not finished, so it stays below MainActivity on the
                                // back stack.
                                Intent intent = new Intent(PhoneLoad.this, MainActivity.class);
                                startActivity(intent);
                            }else {
                                Toast.makeText(PhoneLoad.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Inner class, so its callbacks can reach the getps button of the activity that owns it.
     */
    public class Mycount extends CountDownTimer {
        public Mycount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 59,400 ms left shows 59.
            long mysecond = millisUntilFinished / 1000;
            getps.setText(mysecond + "后重试");
            // The button is disabled again on every tick, and onFinish is the only place that
            // enables it.
            getps.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getps.setText("重新发送验证码");
            getps.setEnabled(true);
        }
    }
}
