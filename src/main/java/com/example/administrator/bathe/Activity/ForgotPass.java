/*
 * Lets a user reset the password by phone in two steps: request an SMS code, then submit the phone
 * number, code and new password. onClick checks the fields and calls getCode or getData. Both post
 * a form request and read a JSON reply: when "status" is "1" the request worked, and otherwise the
 * reply's "msg" is shown as a toast. A sent code starts the shared Mycount timer, which keeps the
 * request button disabled for a minute and is cancelled in onDestroy. A successful reset hands the
 * phone number back to the caller and closes the screen.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPass extends MBase {
    private EditText forgot_telphone, forgot_input_code, forgot_input_new;
    Button getpass, sure;
    ImageView label, pfseye;
    Mycount mycount;
    /**
     * Whether the new-password field masks its text; it starts true to match the closed-eye icon
     * set in initvi and flips on each eye tap.
     */
    boolean passwordHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        // 60 000 ms in total with a 1 000 ms interval gives about one tick per second for a
        // minute.
        mycount = new Mycount(60000, 1000);
        setHeader(R.color.mcolor, R.mipmap.warrow_right, "", "忘记密码", "");
        initvi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown ends with this screen.
        mycount.cancel();
    }


    public void initvi() {
        getpass = (Button) findViewById(R.id.getpass);
        sure = (Button) findViewById(R.id.sure);
        forgot_telphone = (EditText) findViewById(R.id.forgot_telphone);
        forgot_input_code = (EditText) findViewById(R.id.forgot_input_code);
        forgot_input_new = (EditText) findViewById(R.id.forgot_input_new);
        label = (ImageView) findViewById(R.id.label);
        pfseye = (ImageView) findViewById(R.id.pfseye);
        pfseye.setBackgroundResource(R.mipmap.bneye);
        // The activity itself handles clicks for both buttons, the eye icon and the clear icon,
        // and onClick tells them apart by view id.
        getpass.setOnClickListener(this);
        sure.setOnClickListener(this);
        pfseye.setOnClickListener(this);
        forgot_telphone.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon shows only while the phone field holds text, so deleting the last
            // character hides it again.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(View.GONE);
                }
            }
        });
        label.setOnClickListener(this);
    }

    /**
     * All three fields are read and trimmed on every click, even for the eye or clear taps, so
     * input made only of spaces counts as empty in the checks below.
     */
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        String phone = forgot_telphone.getText().toString().trim();
        String code = forgot_input_code.getText().toString().trim();
        String newPassword = forgot_input_new.getText().toString().trim();
        switch (id) {
            case R.id.getpass:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getCode(phone);
                }
                break;
            case R.id.sure:
                // The checks run in field order and stop at the first empty field, so each tap
                // shows at most one toast.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newPassword)) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getData(phone, code, newPassword);
                }
                break;
            case R.id.label:
                // Clearing the text fires afterTextChanged with length 0, which hides this clear
                // icon.
                forgot_telphone.getText().clear();
                break;
            case R.id.pfseye:
                if (passwordHidden) {
                    // Changing the input type switches masking on or off; the icon and the flag
                    // change together so the next tap reverses it.
                    forgot_input_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pfseye.setBackgroundResource(R.mipmap.beye);
                    passwordHidden = false;
                } else {
                    forgot_input_new.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pfseye.setBackgroundResource(R.mipmap.bneye);
                    passwordHidden = true;
                }
                break;

        }
    }

    /**
     * Posts the phone with cometype "2". The countdown starts only when status is "1", so a failed
     * send leaves the button enabled for another try.
     */
    private void getCode(String phone) {
        OkHttpUtils.post(BaseUrl.sms_send)
                .params("mobile", phone)
                .params("cometype", "2")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->result=" + s);
                        try {
                            // "msg" is read before status is checked, so a reply lacking either
                            // key throws JSONException; that exception is only printed and the
                            // screen stays as it was.
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            if (status.equals("1")) {
                                Toast.makeText(ForgotPass.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                                mycount.start();
                            } else {
                                Toast.makeText(ForgotPass.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * phone is final because the callback below still reads it after this method has returned.
     */
    private void getData(final String phone, String code, String newPassword) {
        OkHttpUtils.post(BaseUrl.user_foget_password)
                .params("mobile", phone)
                .params("vercode", code)
                .params("password", newPassword)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->ForgetPasswrodResult=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            if (status.equals("1")){
                                Toast.makeText(ForgotPass.this, "密码修改成功请重新登录", Toast.LENGTH_SHORT).show();
                                // On success the phone goes back under "phone" with result code 9,
                                // so the screen that started this one for a result can read it
                                // there.
                                Intent intent=new Intent(ForgotPass.this,Load.class);
                                intent.putExtra("phone",phone);
                                setResult(9,intent);
                                finish();

                            }else{
                                Toast.makeText(ForgotPass.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Drives the code button: each tick shows the seconds left and keeps the button disabled, and
     * onFinish restores the resend label and enables the button.
     */
    public class Mycount extends CountDownTimer {

        public Mycount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59 500 ms left shows as 59.
            long mysecond = millisUntilFinished / 1000;
            getpass.setText((mysecond + "后重试"));
            getpass.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getpass.setText("重新发送验证码");
            getpass.setEnabled(true);
        }
    }

}
