/*
 * Collects a phone number and asks the server to validate it before registration continues. Typing
 * shows or hides a clear icon, and the next button trims and checks the number before getda posts
 * it. On a status of "1" the number goes to RegistNext as the "phone" extra and this screen
 * closes; any other status shows the server's message. The back icon and the pasload text both
 * just finish the activity, and the checkbox only feeds the agreed flag.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity implements View.OnClickListener {

    TextView pasload;
    Button next;
    EditText editText;
    ImageView back,rlabel;
    CheckBox regist;
    boolean agreed=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Makes the status bar translucent so the layout draws beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initv();

    }
    public void initv(){
        pasload= (TextView) findViewById(R.id.pasload);
        next= (Button) findViewById(R.id.next);
        editText= (EditText) findViewById(R.id.editText);
        back= (ImageView) findViewById(R.id.back);
        rlabel= (ImageView) findViewById(R.id.rlabel);
        pasload.setOnClickListener(this);
        next.setOnClickListener(this);
        regist= (CheckBox) findViewById(R.id.regist);
        // The listener sets agreed to true on any change, checked or unchecked, so agreed never
        // records the box's actual state.
        regist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               agreed=true;
            }
        });
        // Checking the box after the listener is attached fires it once, so agreed is already true
        // when the screen opens.
        regist.setChecked(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, not the trimmed one, so input of only spaces still shows
                // the clear icon even though next treats it as empty.
                if(s.length()>0){
                    rlabel.setVisibility(View.VISIBLE);
                }else {
                    rlabel.setVisibility(View.GONE);
                }
            }
        });
        // rlabel shares the activity-wide onClick, where its case empties the field; clearing
        // fires afterTextChanged with length 0, which hides the icon again.
        rlabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click, whichever view was tapped. Trimming means " 123 " is sent as "123"
        // and input of only spaces counts as empty.
        String num=editText.getText().toString().trim();
        switch (id) {
            case R.id.rlabel:
                editText.getText().clear();
                break;
            case R.id.pasload:
                finish();

                break;
            case R.id.next:
                if(TextUtils.isEmpty(num)){
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    getda(num);
                }

                break;
            default:
                break;
        }
    }
    public void getda(final String num){

        // Sends the number as the mobile form field; the callback parses the body as JSON and
        // branches on the status string.
        OkHttpUtils.post(BaseUrl.user_mobile_validate)
                .params("mobile", num)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                        try {
                            JSONObject js=new JSONObject(s);
                            // Only the exact string "1" counts as success; any other status shows
                            // the server's msg in a long toast. A missing status or msg key, or a
                            // body that is not JSON, throws JSONException, which is printed and
                            // leaves the user on this screen with no message.
                            if(js.getString("status").equals("1")){
                                Intent intent=new Intent(Register.this,RegistNext.class);
                                // RegistNext reads the number back under the key "phone".
                                intent.putExtra("phone",num);
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so leaving
                                // RegistNext does not return here.
                                finish();
                                Toast.makeText(Register.this, "验证码已经发出", Toast.LENGTH_SHORT).show();
                            }else{
                                String msg=js.getString("msg");
                                Toast.makeText(Register.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

}
