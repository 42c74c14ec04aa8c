/*
 * Shows a bath session in progress: it reads the token from stored preferences and the session's
 * batch_no from the application object, displays the balance and its unit, and draws the balance
 * on an ArcProgressbar. Ending the session goes through a confirm dialog, then posts token and
 * batch_no to user_stop. On status "1" it opens Bathed and finishes itself; otherwise it toasts
 * the server's msg.
 */
package com.example.administrator.bathe.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.ArcProgressbar;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Bathe extends AppCompatActivity implements View.OnClickListener {


    private ImageView bathe_return;
    private Button bathe_btn;
    ArcProgressbar bathe_progress;
    TextView bathe_number_textview;
    MyApplication mapp;
    SharedPreferences sp;
    String token;
    /**
     * Read once in onCreate from the application object; a later change there is not seen by this
     * screen.
     */
    String batch_no;    //本次洗浴的唯一凭证
    TextView baunit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bathe);
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        token = sp.getString("token", "");
        batch_no = mapp.getBatch_no();
        initView();
    }

    private void initView() {
        bathe_return = (ImageView) findViewById(R.id.bathe_return);     //返回键
        bathe_btn = (Button) findViewById(R.id.bathe_btn);              //结束洗浴
        bathe_progress = (ArcProgressbar) findViewById(R.id.bathe_progress);
        bathe_number_textview = (TextView) findViewById(R.id.bathe_number_textview);
        baunit = (TextView) findViewById(R.id.baunit);
        bathe_return.setOnClickListener(this);
        bathe_btn.setOnClickListener(this);
        // The same string is shown as text and then parsed, so it must be a decimal number; a
        // non-numeric value makes parseFloat throw.
        String balance = mapp.getBalance();
        bathe_number_textview.setText(balance);
        baunit.setText(mapp.getUnit());
        float ba = Float.parseFloat(balance);
        // The cast truncates toward zero, e.g. "12.8" becomes 12 on the arc while the text still
        // reads 12.8.
        int bala = (int) ba;
        bathe_progress.addProgress(bala);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bathe_return:      //返回
                finish();
                break;
            case R.id.bathe_btn:       //结束洗浴
                ShowDialog();
                break;
        }
    }

    /**
     * The positive button only dismisses the dialog; the negative button is the one that calls
     * getUserWatchend.
     */
    private void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定结束洗澡吗？");
        //积极的按钮
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        //消极的按钮
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getUserWatchend();
            }
        });
        builder.create().show();

    }

    /**
     * Public and callable without the dialog; it relies on token and batch_no having been set in
     * onCreate.
     */
    public void getUserWatchend() {
        OkHttpUtils.post(BaseUrl.user_stop)
                .params("token", token)
                .params("batch_no", batch_no)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->结束洗澡调用接口=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            // Bathed is started before finish, so this screen leaves the back
                            // stack and Back from Bathed does not return here.
                            if (js.getString("status").equals("1")) {
                                Intent intent = new Intent(Bathe.this, Bathed.class);
                                startActivity(intent);
                                finish();
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Bathe.this, msg);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the user sees no message and
                            // stays here.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
