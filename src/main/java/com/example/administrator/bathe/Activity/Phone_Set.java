/*
 * Binds a new phone number to the logged-in account. Pressing button sends an 11-character number
 * to sms_send through getCode and starts a 60-second Mycount with the button disabled. Pressing
 * next_step requires both fields to be non-empty, then getNumber posts the stored token with the
 * number and code to user_mobile_update. Once a reply parses, the screen closes whatever its
 * status. sp comes from MyApplication in onCreate and supplies the token, so onCreate has to run
 * before getNumber.
 */
package com.example.administrator.bathe.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//验证码获取
public class Phone_Set extends AppCompatActivity implements View.OnClickListener {
    MyApplication mapp;
    EditText phone_edit_number;
    EditText phone_edit_code;
    Mycount mycount;
    Button button, next_step;
    /**
     * Application-wide preferences; this screen only reads "token" from them.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone__set);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown ends with this screen.
        mycount.cancel();
    }

    public void initView() {
        ImageView activity_phone__set_back = (ImageView) findViewById(R.id.activity_phone__set_back);
        phone_edit_number = (EditText) findViewById(R.id.phone_edit_number);
        phone_edit_code = (EditText) findViewById(R.id.phone_edit_code);
        button = (Button) findViewById(R.id.button);
        next_step = (Button) findViewById(R.id.next_step);
        // Created here, so initView must run before onDestroy cancels the timer or a click starts
        // it; onCreate calls it for that reason.
        mycount = new Mycount(60000, 1000);
        activity_phone__set_back.setOnClickListener(this);
        button.setOnClickListener(this);
        next_step.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both fields are read and trimmed on every click, including the back button, which
        // ignores them.
        String telphone = phone_edit_number.getText().toString().trim();
        String code = phone_edit_code.getText().toString().trim();
        switch (id) {
            case R.id.activity_phone__set_back:
                finish();
                break;
            case R.id.button:
                // Only the length is checked: a 10-character "1380013800" is rejected, while any
                // 11 characters are accepted, digits or not.
                if (telphone.length() == 11) {
                    getCode(telphone);
                    mycount.start();
                    // This Mycount's onTick does not disable the button, so this line is what
                    // keeps it locked until onFinish.
                    button.setEnabled(false);
                } else {
                    Toast.makeText(this, "手机号错误", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.next_step:
                // With an empty number only the toast is shown; this branch reaches break and the
                // empty-code branch returns, and both end the click without a request.
                if (TextUtils.isEmpty(telphone)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    getNumber(code,telphone);

                }

                break;

        }

    }


    private void getTelNumber(String telphone) {

        OkHttpUtils.post(BaseUrl.user_mobile_validate)
                .params("mobile", telphone)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks for a code for the phone number, which is sent as "mobile".
     */
    private void getCode(String telphone) {
        OkHttpUtils.post(BaseUrl.sms_send)

                .params("mobile", telphone)//手机号
                .params("cometype", "2")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->发送result=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            // On status "1" a fixed confirmation is shown; otherwise the server's
                            // msg is shown as it came.
                            if (status.equals("1")) {
                                Toast.makeText(Phone_Set.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Phone_Set.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getCodeCheck() {
    }

    private void getNumber(String code, final String telphone) {
        // With no stored token the literal "0" is sent, so the request still goes out and the
        // server decides.
        String token=sp.getString("token","0");
        OkHttpUtils.post(BaseUrl.user_mobile_update)

                .params("token", token)
                .params("mobile", telphone)//手机号
                .params("vercode",code)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->发送result=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            // Both branches toast and then finish, so after a rejected code the
                            // user must open this screen again to retry.
                            if (status.equals("1")) {
                                Toast.makeText(Phone_Set.this, "更换手机成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(Phone_Set.this, msg, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unlike the other screens' timers, onTick here only changes the text; the button stays
     * disabled because the click handler disabled it.
     */
    public class Mycount extends CountDownTimer {
        public Mycount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 30,999 ms left shows 30.
            long mysecond = millisUntilFinished / 1000;
            button.setText(mysecond + "后重试");
        }

        @Override
        public void onFinish() {
            button.setText("重新发送验证码");
            button.setEnabled(true);
        }
    }
}
