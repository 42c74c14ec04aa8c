/*
 * Second registration step for the phone number passed in the Intent: it sends an SMS code on
 * entry and starts a 60-second countdown that disables the resend button. The confirm button
 * checks that the code and password are not empty, then posts both with the phone number to the
 * registration endpoint. On status "1" the returned token is saved in the shared preferences and
 * the user moves to PersonMsg. The single Mycount instance is reused for every resend and
 * cancelled in onDestroy.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistNext extends MBase {
    TextView txt;
    Button sure, getpass;
    Mycount mycount;
    String phone;
    MyApplication mapp;
    SharedPreferences sp;
    EditText pass, vrecode;
    ImageView pfseye;
    /**
     * Tracks the eye toggle; it starts true to match the bneye icon set in initv.
     */
    boolean passwordHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_next);

        setHeader(R.color.mcolor, R.mipmap.warrow_right, "", "注册", "");
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        initv();
        // Must run after initv, because initv creates mycount; the first code is already being
        // sent at this point.
        mycount.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown ends with this screen.
        mycount.cancel();
    }

    public void initv() {
        phone = getIntent().getStringExtra("phone");
        txt = findViewById(R.id.txt);
        sure = findViewById(R.id.sure);
        getpass = findViewById(R.id.getpass);
        pass = findViewById(R.id.pass);
        pfseye = findViewById(R.id.pfseye);
        pfseye.setBackgroundResource(R.mipmap.bneye);
        pfseye.setOnClickListener(this);
        vrecode = findViewById(R.id.vrecode);
        // 60000 ms in total with a tick every 1000 ms, so the resend label counts down from about
        // 60 seconds.
        mycount = new Mycount(60000, 1000);
        sure.setOnClickListener(this);
        getpass.setOnClickListener(this);

        txt.setText(phone);
        // Sends the first code as soon as the screen opens, with no tap needed.
        getdata(phone);
    }


    @Override

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both fields are read and trimmed on every click, including the eye toggle, even though
        // only the sure branch uses them.
        String code = vrecode.getText().toString().trim();
        String password = pass.getText().toString().trim();
        switch (id) {
            case R.id.sure:
                // Only emptiness is checked; the code is not verified separately but goes to the
                // server with the registration request.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(RegistNext.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(RegistNext.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {


                        getReg(phone, code, password);

                    }
                }
                break;
            case R.id.getpass:

                // Sends a new code and restarts the timer; onTick disables the button, so another
                // resend waits until onFinish.
                getdata(phone);
                mycount.start();
                break;
            case R.id.pfseye:
                if (passwordHidden) {
                    // Switches between visible and hidden password input and swaps the eye icon,
                    // keeping passwordHidden in step.
                    pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pfseye.setBackgroundResource(R.mipmap.beye);
                    passwordHidden = false;

                } else {
                    pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pfseye.setBackgroundResource(R.mipmap.bneye);
                    passwordHidden = true;
                }
                break;

        }
    }

    /**
     * Asks the server to text a code to num; status "1" shows a sent toast, and any other status
     * shows the server's msg.
     */
    public void getdata(String num) {
        OkHttpUtils.post(BaseUrl.sms_send)
                .params("mobile", num)
                .params("cometype", "2")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->发送result=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            if (status.equals("1")) {
                                Toast.makeText(RegistNext.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegistNext.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Validates the code with the server first and registers only on status "1"; it passes the
     * untrimmed password text, whereas onClick trims it.
     */
    public void Check(String num, final String vercode) {
        OkHttpUtils.post(BaseUrl.sms_validate)
                .params("mobile", num)
                .params("vercode", vercode)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {


                        System.out.println("---->验证验证码=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");

                            if (status.equals("1")) {

                                getReg(phone, vercode, pass.getText().toString());

                            } else {
                                Toast.makeText(RegistNext.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * On status "1" the token is read from value.info.token; any other status shows the server
     * msg, and a malformed reply is only logged.
     */
    public void getReg(String phone, String vercode, String password) {
        OkHttpUtils.post(BaseUrl.user_reg)
                .params("mobile", phone)
                .params("vercode", vercode)
                .params("cometype", "2")
                .params("password", password)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("------->resui==" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                String token = js.getJSONObject("value").getJSONObject("info").getString("token");
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("token", token);
                                // commit() writes synchronously, so the token is stored before
                                // PersonMsg starts; finish() removes this step from the back
                                // stack.
                                editor.commit();
                                Intent intent = new Intent(RegistNext.this, PersonMsg.class);
                                startActivity(intent);
                                finish();

                            } else {
                                String msg = js.getString("msg");
                                Toast.makeText(RegistNext.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }


    /**
     * Inner class, so it can reach getpass directly; each tick keeps the button disabled, and the
     * finish re-enables it.
     */
    public class Mycount extends CountDownTimer {
        public Mycount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 45500 ms left shows 45.
            long mysecond = millisUntilFinished / 1000;
            getpass.setText(mysecond + "后重试");
            getpass.setEnabled(false);

        }

        @Override
        public void onFinish() {
            getpass.setText("重新发送验证码");
            getpass.setEnabled(true);

        }
    }


}
