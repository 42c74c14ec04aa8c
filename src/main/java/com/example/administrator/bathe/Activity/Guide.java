/*
 * Shows the beginner's guide as a web page. On create it posts to the "first" endpoint, and when
 * status is "1" it takes the address at value.info.guideweb and loads it in the WebView with
 * JavaScript enabled. Any other status shows the reply's msg as a toast.
 */
package com.example.administrator.bathe.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Guide extends MBase {
    private WebView guide_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setHeader(R.color.mcolor, R.mipmap.wback, "", "新手指南", "");
        getData();
        initView();
    }

    private void initView() {
        guide_text = (WebView) findViewById(R.id.guide_text);

    }

    private void getData() {
        OkHttpUtils.post(BaseUrl.first)
                .execute(new StringCallback() {
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                // The address sits two objects deep, value then info. A missing
                                // key at any level throws JSONException, which is only printed, so
                                // the view stays blank.
                                JSONObject value = js.getJSONObject("value");
                                JSONObject info = value.getJSONObject("info");
                                String guideweb = info.getString("guideweb");
                                // JavaScript is turned on just before the load so the fetched page
                                // can run its scripts.
                                guide_text.getSettings().setJavaScriptEnabled(true);
                                guide_text.loadUrl(guideweb);
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Guide.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
