/*
 * Login screen with two paths that end in the same routing. For phone login, the load button calls
 * getdata, but only while agreed is true; getdata posts mobile and password to BaseUrl.user_login.
 * For third-party login, a platform button sets platformCode and platform and starts UMShareAPI
 * authorization. umAuthListener.onComplete then stores openid and calls getThirdDat, which posts
 * openid and platformCode to BaseUrl.user_authorizecheck. Each response callback reads the
 * returned status fields, opens MainActivity, PersonMsg or BindActivity, and finishes this screen;
 * on the first two paths it first stores the token in the shared preferences from MyApplication.
 * ForgotPass is started for a result that can refill the phone field.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bathe.MainActivity;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides MBase.onClick without calling super, so the header clicks that MBase routes to
 * leftImgEvent and leftTxtEvent are not handled here. Every view registered in intv() has its own
 * case in this class's switch.
 */
public class Load extends MBase implements View.OnClickListener {
  //登陆

    TextView pload, load_smart_school;
    /**
     * Its state reaches agreed through the listener attached in intv(); the login button reads
     * only that field, never the box itself.
     */
    CheckBox protol;

    EditText phone, psw;
    TextView forgotps, regist;
    Button load;
    SharedPreferences sp;
    public ImageView pseye;
    MyApplication mapp;
    /**
     * Request code passed to startActivityForResult when opening ForgotPass, and matched in
     * onActivityResult to recognise its reply.
     */
    protected final static int FgPass = 0x01;
    ImageView label;
    private ImageView login_back;
    private RadioButton Load_wechat;
    private RadioButton load_qq;
    private RadioButton load_sina;
    /**
     * Gate for the login button. Only the protol listener changes it, and intv() checks the box,
     * so it is already true before any click.
     */
    boolean agreed = false;
    /**
     * Set in onCreate before configPlatforms, which dereferences it; every platform button uses
     * it.
     */
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform = null;
    /**
     * Starts true to match the nmyeye icon set in intv(). The pseye case flips it together with
     * the input type and the icon, so the three stay in step.
     */
    boolean passwordHidden = true;
    /**
     * Written by umAuthListener.onComplete and read by getThirdDat and the BindActivity intent; it
     * holds the value from the last completed authorization.
     */
    public String openid;
    /**
     * Set in the same click case as platform, before authorization starts, so when getThirdDat
     * runs it names the platform that produced openid.
     */
    public String platformCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        mShareAPI = UMShareAPI.get(this);
        mapp = (MyApplication) getApplication();
        // Same preferences object other screens read: MNews takes "token" from mapp.getSp(), which
        // the login callbacks below write.
        sp = mapp.getSp();
        //使用它来实现状态栏透明化
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Must run after setContentView, since every findViewById call in intv() needs the
        // inflated layout.
        intv();
        configPlatforms();
    }

    public void intv() {
        phone = (EditText) findViewById(R.id.phone);
        psw = (EditText) findViewById(R.id.psw);
        pseye = (ImageView) findViewById(R.id.pseye);
        pseye.setBackgroundResource(R.mipmap.nmyeye);
        protol = (CheckBox) findViewById(R.id.protol);
        forgotps = (TextView) findViewById(R.id.forgotps);
        pload = (TextView) findViewById(R.id.pload);
        regist = (TextView) findViewById(R.id.regist);
        load = (Button) findViewById(R.id.load);
        login_back = (ImageView) findViewById(R.id.login_back);
        load_smart_school = (TextView) findViewById(R.id.load_smart_school);
        Load_wechat = (RadioButton) findViewById(R.id.Load_wechat);
        load_qq = (RadioButton) findViewById(R.id.load_qq);
        load_sina = (RadioButton) findViewById(R.id.load_sina);
        label = (ImageView) findViewById(R.id.label);
        Load_wechat.setOnClickListener(this);
        load_qq.setOnClickListener(this);
        load_sina.setOnClickListener(this);
        login_back.setOnClickListener(this);
        pload.setOnClickListener(this);
        forgotps.setOnClickListener(this);
        load.setOnClickListener(this);
        regist.setOnClickListener(this);
        pseye.setOnClickListener(this);
        load_smart_school.setOnClickListener(this);
        // The label image acts as a clear button whose visibility follows the phone field's
        // content.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing shows label. Clicking label empties the field, which runs this callback
                // again with length 0 and hides it.
                if (s.length() > 0) {
                    label.setVisibility(View.VISIBLE);
                    // Exact-equality check: focus moves to psw as the eleventh character is
                    // entered, but not when a longer string is pasted in one step.
                    if (s.length() == 11) {
                        psw.requestFocus();//获取焦点
                    }
                } else {
                    label.setVisibility(View.GONE);

                }
            }
        });
        protol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        // Runs after the listener is attached, so agreed starts out true; if this line came first,
        // agreed would stay false until the user toggled the box.
        protol.setChecked(true);
        label.setOnClickListener(this);
    }

    /**
     * @功能描述 : 各个平台的配置
     */
    private void configPlatforms() {

        // Installed on mShareAPI during onCreate, so it already applies when a platform button
        // calls doOauthVerify.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        config.isOpenShareEditActivity(true);
        config.setSinaAuthType(2);
        config.setFacebookAuthType(2);
        config.setShareToLinkedInFriendScope(0);
        mShareAPI.setShareConfig(config);
    }

    /**
     * onActivityResult 获得授权结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is handed to the share SDK before the switch;
        // this is how an authorization started by doOauthVerify reaches umAuthListener.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FgPass:
                // data is null when ForgotPass finishes without a result intent, and then the
                // fields stay as they were. Setting the text runs the phone watcher, so label
                // shows and an 11-character number already moves focus to psw.
                if (data != null) {
                    String phostr = data.getStringExtra("phone");
                    phone.setText(phostr);
                    psw.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @功能描述 : 授权、获取用户信息回调接口
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {  //授权，获取用户信息的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        // getThirdDat reads openid from the field rather than from a parameter, so this assignment
        // must come first.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            openid = data.get("openid");
            getThirdDat();

        }

        // onError and onCancel only show a toast. openid and platformCode keep their earlier
        // values, and no request is sent.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label:
                // Clearing the text fires the phone watcher with length 0, which hides label.
                phone.getText().clear();
                break;
            case R.id.login_back:
                finish();
                break;
            case R.id.regist:  //点击注册按钮
                Intent registIntent = new Intent(Load.this, Register.class);
                startActivity(registIntent);
                break;
            case R.id.pseye:   //眼睛按钮
                // Both modes keep TYPE_CLASS_TEXT and switch only the password variation.
                if (passwordHidden) {
                    psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pseye.setBackgroundResource(R.mipmap.meye);
                    passwordHidden = false;
                } else {
                    psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pseye.setBackgroundResource(R.mipmap.nmyeye);
                    passwordHidden = true;
                }
                break;
            case R.id.load_smart_school:  //卡卡校园协议
                Intent smart = new Intent(Load.this, UserAgreement.class);
                startActivity(smart);
                break;
            case R.id.load: //点击登录按钮
                // There is no local check of the fields: empty or partial input is posted as it
                // is, and the server's msg is what the user sees on a rejection.
                if (agreed) {
                    getdata(phone.getText().toString(), psw.getText().toString());
                } else ToastUtils.toast(this, "未同意咔咔校园协议");
                break;
            case R.id.forgotps: //点击忘记密码
                Intent intent = new Intent(this, ForgotPass.class);
                // The reply comes back through onActivityResult under FgPass.
                startActivityForResult(intent, FgPass);
                break;
            case R.id.pload: //点击手机号登录按钮
                Intent ploadIntent = new Intent(this, PhoneLoad.class);
                startActivity(ploadIntent);
                break;
            case R.id.Load_wechat:  //微信登陆
                // platformCode and platform are assigned together before doOauthVerify; the code
                // string is what getThirdDat sends as the "platform" parameter.
                platformCode = "1";
                platform = SHARE_MEDIA.WEIXIN;
                mShareAPI.doOauthVerify(Load.this, platform, umAuthListener);
                break;
            case R.id.load_qq:  //QQ登陆
                platformCode = "4";
                platform = SHARE_MEDIA.QQ;
                mShareAPI.doOauthVerify(Load.this, platform, umAuthListener);
                break;
            case R.id.load_sina:  //微博登录
                platformCode = "0";
                platform = SHARE_MEDIA.SINA;
                mShareAPI.doOauthVerify(Load.this, platform, umAuthListener);
                break;
        }

    }

    /**
     * 获取第三方登录接口
     */
    private void getThirdDat() {
        // openid and platformCode are read once, when the request is built; the response arrives
        // later in the callback, after this method has returned.
        OkHttpUtils
                .post(BaseUrl.user_authorizecheck)
                .params("openid", openid)
                .params("cometype", "2")
                .params("platform", platformCode)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // Any status other than "1" shows the server's msg; a missing "msg"
                            // key throws and is only logged.
                            if (status.equals("1")) {
                                JSONObject value = js.getJSONObject("value");
                                String isbind = value.getString("isbind");
                                // When isbind is "1" the returned token is used to log in, and
                                // when it is "0" control passes to BindActivity. Any other value
                                // leaves this screen open with nothing shown.
                                if (isbind.equals("1")) {
                                    String innerStatus = value.getString("status");
                                    String token = value.getString("token");
                                    // The token is saved before innerStatus is checked, so an unknown
                                    // status still leaves a token in storage.
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("token", token);
                                    editor.commit();
                                    // Only "99" sets isload and opens MainActivity. "1" opens
                                    // PersonMsg without setting isload, and any other innerStatus
                                    // keeps this screen.
                                    if (innerStatus.equals("99")) {
                                        SharedPreferences.Editor loginEditor = sp.edit();
                                        loginEditor.putBoolean("isload", true);
                                        loginEditor.commit();
                                        Intent intent = new Intent(Load.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (innerStatus.equals("1")) {
                                        Intent intent = new Intent(Load.this, PersonMsg.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else if (isbind.equals("0")) {
                                    // BindActivity gets openid and the platform code under the
                                    // keys "openid" and "platform".
                                    Intent intent = new Intent(Load.this, BindActivity.class);
                                    intent.putExtra("openid", openid);
                                    intent.putExtra("platform",platformCode);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Load.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 登陆接口
     */
    public void getdata(String num, String pass) {
        OkHttpUtils
                .post(BaseUrl.user_login)
                .params("mobile", num)
                .params("password", pass)
                .params("cometype", "2")
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                JSONObject value = js.getJSONObject("value");
                                JSONObject info = value.getJSONObject("info");
                                String token = info.getString("token");
                                String mobile = info.getString("mobile");
                                String goschool = info.getString("status");
                                // token and mobile are committed before the goschool branch, so
                                // they are stored even when goschool is neither "1" nor "99".
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("token", token);
                                editor.putString("mobile", mobile);
                                editor.commit();
                                // "1" opens PersonMsg and "99" sets isload and opens MainActivity;
                                // any other value keeps this screen with nothing shown.
                                if (goschool.equals("1")) {
                                    Intent intent = new Intent(Load.this, PersonMsg.class);
                                    startActivity(intent);
                                    finish();
                                } else if (goschool.equals("99")) {
                                    //登录成功
                                    SharedPreferences.Editor loginEditor = sp.edit();
                                    loginEditor.putBoolean("isload", true);
                                    loginEditor.commit();
                                    System.out.println("----------->登录成功==");
                                    Intent mainIntent = new Intent(Load.this, MainActivity.class);
                                    // On this path the extra is always "99", since the branch runs
                                    // only for that value.
                                    mainIntent.putExtra("goschool", goschool);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Load.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
