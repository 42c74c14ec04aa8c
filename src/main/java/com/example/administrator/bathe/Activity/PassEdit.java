/*
 * Lets a signed-in user change their password. onCreate reads the saved token from the
 * application's shared preferences, then initvv binds the three password fields, their clear icons
 * and the confirm and back buttons. Each field's text watcher shows that field's clear icon only
 * while the field holds text. The confirm button posts the old password and both new entries with
 * the token. On status "1" it calls setIsfss(true) on the application, wipes every stored
 * preference and closes; otherwise it toasts the server's message.
 */
package com.example.administrator.bathe.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the single onClick switch below handles the back
 * button, the three clear icons and the confirm button.
 */
public class PassEdit extends AppCompatActivity implements View.OnClickListener {
    EditText newpass;
    EditText oldpass;
    EditText snpass;
    ImageView psback;
    ImageView olabel, nlabel, slabel;
    Button sureps;
    MyApplication mapp;
    SharedPreferences sp;
    /**
     * Read once in onCreate, defaulting to an empty string when nothing is stored, and sent
     * unchanged by getPost.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_edit);
        StatusBarUtils.setWindowStatusBarColor(PassEdit.this, R.color.mcolor);
        mapp = (MyApplication) getApplication();
        sp=mapp.getSp();
        token = sp.getString("token", "");
        initvv();
    }

    /**
     * Must run after setContentView, because every findViewById here depends on that layout. The
     * three label images act as clear buttons for the field next to them.
     */
    public void initvv() {
        psback = (ImageView) findViewById(R.id.psback);
        oldpass = (EditText) findViewById(R.id.oldpass);
        newpass = (EditText) findViewById(R.id.newpass);
        snpass = (EditText) findViewById(R.id.snpass);
        olabel = (ImageView) findViewById(R.id.olabel);
        nlabel = (ImageView) findViewById(R.id.nlabel);
        slabel = (ImageView) findViewById(R.id.slabel);
        sureps = (Button) findViewById(R.id.sureps);
        sureps.setOnClickListener(this);
        psback.setOnClickListener(this);
        olabel.setOnClickListener(this);
        nlabel.setOnClickListener(this);
        slabel.setOnClickListener(this);
        //输入框改变监听
        oldpass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing one character gives length 1 and shows the icon; deleting it
                // again gives length 0 and hides it. The newpass and snpass watchers below follow
                // the same rule for their own icons.
                if (s.length() > 0) {
                    olabel.setVisibility(View.VISIBLE);
                } else {
                    olabel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newpass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    nlabel.setVisibility(View.VISIBLE);
                } else {
                    nlabel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        snpass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    slabel.setVisibility(View.VISIBLE);
                } else {
                    slabel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.psback:
                finish();
                break;
            case R.id.olabel:
                // Clearing the Editable fires the watcher above with empty text, which hides this
                // icon again.
                oldpass.getText().clear();
                break;
            case R.id.nlabel:
                newpass.getText().clear();
                break;
            case R.id.slabel:
                snpass.getText().clear();
                break;
            case R.id.sureps:
                String oldpa = oldpass.getText().toString();
                String nps = newpass.getText().toString();
                String snps = snpass.getText().toString();
                // Only emptiness is checked here, so whitespace-only input passes. The two
                // new-password entries are sent as given, with no comparison in this method.
                if (!oldpa.equals("") && !nps.equals("") && !snps.equals("")) {
                    getPost(oldpa, nps, snps);
                } else {
                    ToastUtils.toast(PassEdit.this, "信息不全");
                }
                break;
        }

    }

    public void getPost(String oldpa, String nps, String snps) {

        // Sends form parameters. The callback receives the raw response body as a string.
        OkHttpUtils.post(BaseUrl.user_editpwd)
                .params("token", token)
                .params("oldpassword", oldpa)

                .params("password", nps)

                .params("repassword", snps)

                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("--------->密码修改===" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            // getString throws if status or msg is missing. That lands in the
                            // catch, which leaves the screen open and shows no toast.
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                ToastUtils.toast(PassEdit.this, "密码修改成功");
                                mapp.setIsfss(true);
                                // clear removes every key in these preferences, the token
                                // included. commit writes synchronously, so the store is already
                                // empty when finish runs.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                editor.commit();
                                finish();
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(PassEdit.this, msg);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Only the default error handling runs, so the user sees nothing when the
                        // request fails.
                        super.onError(isFromCache, call, response, e);
                    }
                });
    }


}
