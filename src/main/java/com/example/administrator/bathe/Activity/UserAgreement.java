/*
 * Shows a web page in a WebView whose address is fetched from the server at start-up. onCreate
 * builds the MBase header and binds the views, then getContentData posts to the first endpoint. It
 * reads value.info.xyurl from the JSON reply and loads that address with JavaScript enabled; a
 * status other than "1" shows the server's msg instead.
 */
package com.example.administrator.bathe.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAgreement extends MBase {

    WebView guide_content;
    ImageView header_left_img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        setHeader(R.color.mcolor, R.mipmap.wback, "", "用户协议", "");
        initView();
        getContentData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        guide_content = (WebView) findViewById(R.id.guide_content);
        header_left_img = (ImageView) findViewById(R.id.header_left_img);
        // UserAgreement declares no onClick of its own, so MBase supplies the click handling for
        // this tap.
        header_left_img.setOnClickListener(this);
    }


    private void getContentData() {
        // Posted with no parameters.
        OkHttpUtils.post(BaseUrl.first)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->first" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                JSONObject value = js.getJSONObject("value");
                                JSONObject info = value.getJSONObject("info");
                                String xyurl = info.getString("xyurl");
                                // JavaScript is switched on before loadUrl, so the page's scripts
                                // run from its first load.
                                guide_content.getSettings().setJavaScriptEnabled(true);
                                guide_content.loadUrl(xyurl);
                            }else{
                                String msg = js.getString("msg");
                                ToastUtils.toast(UserAgreement.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



}
