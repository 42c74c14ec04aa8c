/*
 * Shows an about page: on creation it posts to BaseUrl.first, reads value.info.about from the JSON
 * reply and loads that string as a URL into a WebView. A nested WebChromeClient drives a
 * ProgressBar from the page's load progress, hiding it at 100 and showing it again for any later
 * load. Failures reach the user only as a toast of the server's msg field, and a JSON parse error
 * is only printed.
 */
package com.example.administrator.bathe.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Abou extends MBase {
    private WebView guide_text;
    ProgressBar mAbou_ProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abou);
        setHeader(R.color.mcolor, R.mipmap.wback,"", "关于咖咖","");
        initView();
    }

    private void initView() {
        guide_text = (WebView) findViewById(R.id.aguide_text);
        mAbou_ProgressBar = (ProgressBar) findViewById(R.id.mAbou_ProgressBar);
        // The client is attached before the request is sent, so it is in place by the time the
        // response calls loadUrl.
        guide_text.setWebChromeClient(new MyWebChromeClient());
        getData();
    }

    private void getData() {
        OkHttpUtils.post(BaseUrl.first)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            JSONObject js = new JSONObject(s);
                            // Only status "1" counts as success; any other status toasts msg, and
                            // a reply missing these keys falls into the JSONException branch with
                            // nothing shown to the user.
                            if (js.getString("status").equals("1")){
                                JSONObject jsonObject = js.getJSONObject("value");
                                JSONObject jsonObject1 = jsonObject.getJSONObject("info");
                                String about = jsonObject1.getString("about");
                                // JavaScript is switched on here, right before the load, rather
                                // than when the WebView is set up in initView.
                                guide_text.getSettings().setJavaScriptEnabled(true);
                                guide_text.loadUrl(about);
                            }else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Abou.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    class MyWebChromeClient extends WebChromeClient {

        //     监听加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 marks the load as done; any lower value shows the bar again if it was
            // hidden, so a later navigation in the WebView also shows progress.
            if(newProgress == 100){
                //隐藏进度条
                mAbou_ProgressBar.setVisibility(View.GONE);

            }else {
                //显示进度
                if(View.GONE == mAbou_ProgressBar.getVisibility()){
                    mAbou_ProgressBar.setVisibility(View.VISIBLE);
                }
                mAbou_ProgressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }
}
