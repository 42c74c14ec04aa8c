/*
 * Shows whether the logged-in user has a card bound and lets them bind or unbind one. onCreate
 * reads the saved token, fires getUC to fetch the current card, and then wires the views. getUC's
 * callback uses those views, so it relies on initvie having assigned them before the response is
 * handled. The text of bintxt doubles as the screen's mode: "绑定" means no card, so the confirm
 * button offers to bind; any other text offers to unbind. Bind and UNBind post the entered number
 * with the token and, on success, flip that label and lock or unlock the input.
 */
package com.example.administrator.bathe.Activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CarBind extends AppCompatActivity implements View.OnClickListener {

    ImageView carb_back,label;
    TextView bintxt;
    LinearLayout csure,lined;
    EditText carnum;
    MyApplication mapp;
    SharedPreferences sp;
    /**
     * Read once in onCreate, defaulting to an empty string when none is saved; every request here
     * sends it.
     */
    String token;
    /**
     * Set only from the server in getUC; Bind and UNBind send the field's current text instead.
     */
    String cardnumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_bind);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        token = sp.getString("token","");
        getUC();
        initvie();
    }

    public void initvie(){
        carb_back = (ImageView) findViewById(R.id.carb_back);
        carnum = (EditText) findViewById(R.id.carnum);
        lined = (LinearLayout) findViewById(R.id.lined);
        label = (ImageView) findViewById(R.id.labelcb);
        label.setOnClickListener(this);
        // The clear icon starts hidden and is toggled by the watcher below as the field gains or
        // loses text.
        label.setVisibility(View.GONE);
        csure = (LinearLayout) findViewById(R.id.csure);
        bintxt = (TextView) findViewById(R.id.bintxt);
        carb_back.setOnClickListener(this);
        csure.setOnClickListener(this);


        carnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for programmatic changes: setText in getUC shows the icon, and
                // clear() in UNBind hides it again.
                if (s.length()>0){
                    label.setVisibility(View.VISIBLE);
                }else{//不可见
                    label.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.carb_back:
                finish();
                break;
            case R.id.csure:
                // Compares against the literal label, so any text other than "绑定" leads to the
                // unbind dialog.
                if(bintxt.getText().equals("绑定")){
                    ShowDialog();
                }else{
                    UnDialog();
                }
                break;
            case R.id.labelcb:
                System.out.println("---------->清除内容");
                // Clearing the text triggers the watcher, which hides this icon.
                carnum.getText().clear();
                break;
        }
    }

    //提示Dialog
    private void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定绑定用户卡？");
        // The positive button carries the cancel label and only dismisses; the negative button
        // carries the confirm label and performs the bind.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bind();
            }
        });
        builder.create().show();
    }

    //Undialog 解除绑定
    private void UnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("解除用户卡绑定？");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Same button layout as ShowDialog: the negative button confirms and calls UNBind.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UNBind();
            }
        });
        builder.create().show();
    }

    //获取用户卡信息
    public void getUC(){
        OkHttpUtils.post(BaseUrl.user_info_get)
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("----------->获取用户卡信息=="+s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // Any status other than "1" is ignored, leaving the label and field as
                            // the layout defines them.
                            if(status.equals("1")){
                                JSONObject value = js.getJSONObject("value");
                                JSONObject info = value.getJSONObject("info");
                                cardnumber = info.getString("cardnumber");
                                // An empty cardnumber means nothing is bound, so the field stays
                                // editable and the label is set for binding.
                                if (cardnumber.equals("")){
                                    bintxt.setText("绑定");
                                    carnum.setFocusable(true);
                                    carnum.setFocusableInTouchMode(true);
                                }else{
                                    // setText runs the watcher first and makes the clear icon
                                    // visible, so hiding it must come after this line. The field
                                    // is then made unfocusable so a bound number cannot be edited.
                                    carnum.setText(cardnumber);
                                    bintxt.setText("解绑");
                                    label.setVisibility(View.INVISIBLE);
                                    carnum.setFocusable(false);
                                    carnum.setFocusableInTouchMode(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Only defers to the base callback; a failed request leaves the screen
                        // unchanged.
                        super.onError(isFromCache, call, response, e);
                    }
                });
    }

    //绑定卡
    public void Bind(){
        String num = carnum.getText().toString();
        // Only an empty field is rejected; otherwise the number is sent without any format check.
        if (num.equals("")){
            ToastUtils.toast(this,"请输入卡号");
        }else{
            System.out.println("-------------->num=="+num);
            OkHttpUtils.post(BaseUrl.user_card_bind)
                    .params("token", token)
                    .params("cardnumber", num)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            System.out.println("----------->绑定户卡信息=="+s);
                            try {
                                JSONObject js = new JSONObject(s);
                                String status = js.getString("status");
                                String msg = js.getString("msg");
                                // The server's msg is shown whether or not the bind succeeded.
                                ToastUtils.toast(CarBind.this,msg);
                                // Success switches to the bound state the same way getUC does for
                                // an existing card, so the next tap on csure opens the unbind
                                // dialog.
                                if(status.equals("1")){
                                    bintxt.setText("解绑");
                                    label.setVisibility(View.INVISIBLE);
                                    carnum.setFocusable(false);
                                    carnum.setFocusableInTouchMode(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                        }
                    });
        }
    }

    //解绑卡
    public void UNBind(){
        // There is no empty check here; the field normally holds the bound number, because getUC
        // or Bind filled it and made it unfocusable.
        String num = carnum.getText().toString();
        OkHttpUtils.post(BaseUrl.user_card_unbind)
                .params("token", token)
                .params("cardnumber", num)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            String msg = js.getString("msg");
                            ToastUtils.toast(CarBind.this,msg);
                            // On success the field becomes editable and is cleared, returning the
                            // screen to the unbound state.
                            if(status.equals("1")){
                                bintxt.setText("绑定");
                                carnum.setFocusable(true);
                                carnum.setFocusableInTouchMode(true);
                                carnum.getText().clear();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                    }
                });
    }
}
