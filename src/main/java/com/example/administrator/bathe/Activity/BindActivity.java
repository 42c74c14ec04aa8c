/*
 * Binds a third-party login, identified by the openid and platform passed in the launching intent,
 * to a phone number verified by an SMS code. Tapping the send button checks the number's length,
 * starts a one-minute countdown that locks the button, and posts the SMS request. Tapping confirm
 * posts the phone, code, openid and platform together. A successful bind stores the returned token
 * in the app's shared preferences, then opens PersonMsg or MainActivity depending on a second
 * status code inside the response, and finishes this screen.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.administrator.bathe.MainActivity;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends MBase{
    MyApplication mapp;
    SharedPreferences sp;
    EditText bphone , checode;
    Button getbps,sure;
    Mycount mycount; //获取验证码倒计时
    /**
     * Read once in initvie from intent extras and forwarded unchanged in the bind request;
     * getStringExtra gives null when an extra is missing.
     */
    String openid, platform;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        setHeader(R.color.mcolor,R.mipmap.warrow_right,"","绑定手机号","");
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        initvie();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown ends with this screen.
        mycount.cancel();
    }

    public void initvie(){
        //新建对象 此时间是毫秒
        mycount = new Mycount(60000,1000);
        openid = getIntent().getStringExtra("openid");
        platform = getIntent().getStringExtra("platform");
        bphone = (EditText) findViewById(R.id.bphone);
        checode = (EditText) findViewById(R.id.checode);
        getbps = (Button) findViewById(R.id.getbps);
        sure = (Button) findViewById(R.id.sure);
        getbps.setOnClickListener(this);
        sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.getbps:
                String phone = bphone.getText().toString();
                // Only the length is checked, not the digits. The countdown starts before the
                // request is sent, so the button stays locked for the full minute even if the
                // server rejects the number.
                if(phone.length() == 11){
                    mycount.start();
                    getdata(phone);
                }else{
                    ToastUtils.toast(this,"手机号码错误");
                }
                break;
            case R.id.sure:
                getPost();
                break;
        }
    }

    public void getPost() {
        String phone = bphone.getText().toString();
        String code = checode.getText().toString();
        // bphone.length() is the EditText's text length, so this is the same 11-character check as
        // in onClick; the code field is sent without any check.
        if (bphone.length() != 11){
            ToastUtils.toast(this,"手机号错误");
        }else {
            OkHttpUtils.post(BaseUrl.user_authorizebind)
                    .params("mobile",phone)
                    .params("code",code)
                    .params("cometype","2")
                    .params("openid",openid)
                    .params("platform",platform)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            System.out.println("--------------->绑定手机号====" + s);
                            try {
                                JSONObject js = new JSONObject(s);
                                // Top-level status "1" means the bind succeeded; the token is at
                                // value.value and a second status at value.status decides where to
                                // go next.
                                if (js.getString("status").equals("1")) {
                                    JSONObject value = js.getJSONObject("value");
                                    String token = value.getString("value");
                                    String innerStatus = value.getString("status");
                                    // The token is committed before the branch, so it is stored
                                    // even when the inner status matches neither case below and
                                    // the screen stays open.
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("token", token);
                                    editor.commit();
                                    // Inner status "1" opens PersonMsg; "99" also sets isload to
                                    // true and opens MainActivity. Both finish this activity, so
                                    // Back does not return to the bind form.
                                    if (innerStatus.equals("1")) {
                                        Intent intent = new Intent(BindActivity.this, PersonMsg.class);
                                        startActivity(intent);
                                        finish();
                                    } else if(innerStatus.equals("99")){
                                        SharedPreferences.Editor editor1 = sp.edit();
                                        editor1.putBoolean("isload", true);
                                        editor1.commit();
                                        Intent intent = new Intent(BindActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // On failure the server's msg field is shown as a toast.
                                    String msg = js.getString("msg");
                                    ToastUtils.toast(BindActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only defers to the base callback; nothing is shown here on a network
                        // error.
                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                        }
                    });
        }
    }

    /**
     * Posts the number to the SMS endpoint and reports the result only by toast; a failure does
     * not stop the countdown already started in onClick.
     */
    public void getdata(String num){
        OkHttpUtils.post(BaseUrl.sms_send)
                .params("mobile", num)
                .params("cometype","2")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->发送result=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            if(status.equals("1")){
                                Toast.makeText(BindActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(BindActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Non-static inner class so its callbacks can reach the enclosing activity's getbps button.
     */
    public class Mycount extends CountDownTimer{

        public Mycount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 在倒计时中的调用的方法
         * @param millisUntilFinished
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 42700 ms left gives 42, shown as "42后重试".
            long mysecond = millisUntilFinished/1000;
            getbps.setText(mysecond+"后重试");
            getbps.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Once the minute has run out, the button is unlocked and relabelled for resending.
            getbps.setText("重新发送验证码");
            getbps.setEnabled(true);
        }
    }
}
