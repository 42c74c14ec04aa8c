/*
 * Verifies the current phone number before it is changed. The number comes in as the "number"
 * intent extra. onCreate starts the countdown and sends a code at once, so a code goes out as soon
 * as the screen opens. next_step sends the entered code to sms_validate through getCodeNumber, and
 * only a status of "1" opens Phone_Set and closes this screen. get_number_code sends a new code
 * and restarts the 60-second Mycount.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//旧手机号码
public class Phone_number extends AppCompatActivity implements View.OnClickListener {
    private Button get_number_code;
    private TextView textView2;
    /**
     * The number from the starting intent; the label text and both requests use it, and it is null
     * when the extra is absent.
     */
    String number;
    private EditText get_edit_code;
    Mycount mycount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.mcolor);
        Intent intent = getIntent();
        number = intent.getStringExtra("number");
        // Must come before mycount.start(), because mycount is created inside initView and would
        // still be null otherwise.
        initView();
        mycount.start();
        getdata(number);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown ends with this screen.
        mycount.cancel();
    }

    public void initView() {
        ImageView activity_phone_number_back = (ImageView) findViewById(R.id.activity_phone_number_back);
        Button next_step = (Button) findViewById(R.id.next_step);
        get_number_code = (Button) findViewById(R.id.get_number_code);
        get_edit_code = (EditText) findViewById(R.id.get_edit_code);
        textView2 = (TextView) findViewById(R.id.textView2);
        activity_phone_number_back.setOnClickListener(this);
        next_step.setOnClickListener(this);
        get_number_code.setOnClickListener(this);
        mycount = new Mycount(60000, 1000);
        // number was read from the intent before initView ran, so the label shows it.
        textView2.setText("我们已给" + number + "发送了一条验证码");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click; only next_step uses it.
        String code = get_edit_code.getText().toString().trim();
        switch (id) {
            case R.id.next_step:
                if (TextUtils.isEmpty(code)) {
                    //验证码为空
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }else {
                   getCodeNumber();

                }

                break;
            case R.id.activity_phone_number_back:
                finish();
                break;
            // There is no countdown check here; clicks arrive only while the button is enabled,
            // and onTick turns it off until onFinish.
            case R.id.get_number_code:

                    mycount.start();
                    getdata(number);
                break;
        }
    }

    /**
     * 验证手机验证码
     */
    private void getCodeNumber() {
        // Reads the field again instead of receiving onClick's value; it gets the same trimmed
        // text.
        String code=get_edit_code.getText().toString().trim();
        OkHttpUtils.post(BaseUrl.sms_validate)
                .params("mobile", number)
                .params("vercode",code)

                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("--------->验证短信验证码getCodeNumber"+s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            // Phone_Set is not passed the old number; it asks for the new one
                            // itself.
                            if (status.equals("1")) {
                                //跳转新号码绑定界面
                                startActivity(new Intent(Phone_number.this,Phone_Set.class));
                                finish();
                            } else {
                                // Any other status shows a fixed wrong-code message rather than
                                // the server's msg.
                                Toast.makeText(Phone_number.this, "验证码错误", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public class Mycount extends CountDownTimer {
        public Mycount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 12,700 ms left shows 12.
            long mysecond = millisUntilFinished / 1000;
            get_number_code.setText(mysecond + "后重试");
            get_number_code.setEnabled(false);
        }

        @Override
        public void onFinish() {
            get_number_code.setText("重新发送验证码");
            get_number_code.setEnabled(true);
        }
    }

    /**
     * Requests a code for the given number; on status "1" a fixed toast is shown, otherwise the
     * server's msg.
     */
    public void getdata(String number) {
        OkHttpUtils.post( BaseUrl.sms_send)
                .params("mobile", number)
                .params("cometype","2")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("---->发送result=" + s);
                        try {
                            JSONObject js=new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            if (status.equals("1")) {
                                Toast.makeText(Phone_number.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(Phone_number.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
