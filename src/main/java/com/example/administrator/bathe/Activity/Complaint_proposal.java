/*
 * Lets the user type feedback and submit it with their saved token. Tapping the submit text trims
 * the input, rejects an empty result with a toast, and otherwise posts it. A successful response
 * clears the field, closes the screen and thanks the user; a failure shows the server's message.
 */
package com.example.administrator.bathe.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 投诉建议页面
*/
public class Complaint_proposal extends AppCompatActivity implements View.OnClickListener {
    EditText edit_content;//建议内容
    TextView text_save;//提交按钮
    MyApplication mapp;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_proposal);
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        initView();
    }

    public void initView() {
        ImageView proposal_back = (ImageView) findViewById(R.id.proposal_back);
        TextView text_save = (TextView) findViewById(R.id.text_save);
        edit_content = (EditText) findViewById(R.id.edit_content);

        text_save.setOnClickListener(this);
        proposal_back.setOnClickListener(this);
    }

    /**
     * Shared by the back and submit views, told apart by id.
     */
    @Override
    public void onClick(View v) {
        // Read before the switch, so it is computed for the back button too; trim makes
        // whitespace-only input count as empty.
        String content = edit_content.getText().toString().trim();
        switch (v.getId()) {
            case R.id.proposal_back:
                finish();
                break;
            case R.id.text_save:
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getComData(content);
                }
                break;
        }
    }

    //提交投诉建议
    private void getComData(String content) {
        // Falls back to "0" when no token is saved, unlike CarBind, which defaults to an empty
        // string.
        String token = sp.getString("token","0");
        OkHttpUtils.post(BaseUrl.user_advice)
                .params("token", token)
                .params("text", content)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->user_advice="+s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // Only status "1" counts as success; any other value shows msg, and a
                            // reply without msg throws a JSONException, which is only printed.
                            if(status.equals("1")){
                                edit_content.setText("");
                                // The thank-you toast comes after finish() and still appears, as
                                // finish() only asks the system to close the activity.
                                Complaint_proposal.this.finish();
                                Toast.makeText(Complaint_proposal.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                            }else{
                                String msg = js.getString("msg");
                                ToastUtils.toast(Complaint_proposal.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
