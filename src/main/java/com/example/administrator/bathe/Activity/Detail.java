/*
 * Loads a system notice for the current token and shows its HTML body in a WebView, along with its
 * publish time and picture. onCreate reads the token, sets the header through MBase.setHeader,
 * binds the views, and then sends the request. MyWebChromeClient drives the progress bar while the
 * WebView renders the notice.
 */
package com.example.administrator.bathe.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.DateUtilsl;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import it.sephiroth.android.library.picasso.Picasso;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail extends MBase {

    private WebView decontent;
    MyApplication mapp;
    private TextView btxt;
    private TextView notx;
    ImageView photo;
    ProgressBar mAbou_ProgressBar;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        mapp = (MyApplication) getApplication();
        // If no token is stored, an empty string is sent.
        token = mapp.getSp().getString("token", "");
        setHeader(R.color.mcolor, R.mipmap.wback, "", "通知详情", "");
        initView();
        getData();

    }

    private void initView() {
        decontent = (WebView) findViewById(R.id.decontent);
        mAbou_ProgressBar = (ProgressBar) findViewById(R.id.mAbou_ProgressBar);
        // The chrome client is attached before any content loads, so progress from the first load
        // reaches the progress bar.
        decontent.setWebChromeClient(new MyWebChromeClient());
        btxt = (TextView) findViewById(R.id.btxt);
        notx = (TextView) findViewById(R.id.notx);
        photo = (ImageView) findViewById(R.id.photo);

    }

    /**
     * Posts the token and, on status "1", fills the WebView, the time text and the picture;
     * otherwise, the server's msg is toasted.
     */
    public void getData() {
        OkHttpUtils
                .post(BaseUrl.page_sysnotice)
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->通知内容="+s);
                        try {

                            JSONObject js =new JSONObject(s);
                            String status=js.getString("status");
                            if (status.equals("1")) {
                                JSONObject value=js.getJSONObject("value");
                                JSONObject info=value.getJSONObject("info");
                                // getString throws JSONException for any missing key, so a notice
                                // lacking any of these six fields leaves the whole screen
                                // unfilled.
                                String id=info.getString("id");
                                String title=info.getString("title");
                                String html=info.getString("content");
                                String atime=info.getString("addtime");
                                String outline=info.getString("outline");
                                String pic=info.getString("picurl");
                                decontent.getSettings().setJavaScriptEnabled(true);
                               // The HTML is passed as a string with no base URL, so the WebView
                               // has no origin to resolve relative links against.
                               decontent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                                // org.json's getString turns a JSON null into the text "null", so
                                // this compares against that literal.
                                if(atime.equals("null")){
                                    btxt.setText("暂无发布");
                                }else {
                                    btxt.setText("发布时间："+ DateUtilsl.getStrTime(atime));
                                }
                                // If the picture fails to load, the person image is shown instead.
                                Picasso.with(Detail.this).load(pic).error(R.mipmap.person).into(photo);
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Detail.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Hides the progress bar when loading reaches 100. Below 100, it shows the bar again if it was
     * hidden and sets its progress.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                mAbou_ProgressBar.setVisibility(View.GONE);
            } else {
                // This brings the bar back when a new page load starts after an earlier load
                // reached 100 and hid it.
                if (View.GONE == mAbou_ProgressBar.getVisibility()) {
                    mAbou_ProgressBar.setVisibility(View.VISIBLE);
                }
                mAbou_ProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
