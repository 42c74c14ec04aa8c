/*
 * Lets the user view and edit a profile: avatar, name, student number, birthday, phone, school and
 * password. userdata fetches the profile and stores the location ids and the snumEditable flag that
 * later edits depend on. Avatar and birthday changes are posted back through getDataInformation
 * with Volley, while name, student number, school, phone and password are edited in other screens
 * started from onClick, whose results arrive in onActivityResult by request code. Two flags on
 * MyApplication coordinate with those screens: isup triggers a reload on resume and isfss closes
 * this screen.
 */
package com.example.administrator.bathe.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.administrator.bathe.Add_verend.Base64Encoder;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.CircleImageView;
import com.example.administrator.bathe.View.DateUtilsl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.TimePickerView;
import com.example.administrator.bathe.View.ToastUtils;
import com.example.administrator.bathe.View.Util;
import com.example.administrator.bathe.util.PicassoImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class Myinfo_Edit extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the image picker; NameBack and SnumBack below are the other codes handled in
     * onActivityResult.
     */
    public static final int IMAGE_PICKER = 3;
    RequestQueue queue;
    private LinearLayout mypassed,edit_snum,myinfo_linear_sex,myinfo_linear_bith;
    private CircleImageView my_head;
    private LinearLayout my_info_head;
    TextView sextxt;
    ImagePicker imagePicker;
    private  TextView My_number;
    SharedPreferences sp;
    String token;
    MyApplication mapp;
    ImageView slabel;
    private TextView My_school;
    public String file = null;
    // Empty until the profile arrives; the server keeps its ids for empty ones.
    String cityid = "", schoolid = "", flatid = "", buildingid = "", floorid = "", roomid = "";
    private TextView my_username;
    private TextView my_snum;
    private TextView info_textview_born;
    private TextView passtxt;
    ArrayList<String> mlist = new ArrayList<>();
    public  static final  int PASSED=10;
    public static final int NameBack=24;
    //将请求数据的请求码作为成员变量
    public static final int SnumBack=25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo__edit);
        StatusBarUtils.setWindowStatusBarColor(Myinfo_Edit.this, R.color.mcolor);
        // One Volley queue per activity, used only by getDataInformation; the profile fetch uses
        // OkHttpUtils instead.
        queue = Volley.newRequestQueue(Myinfo_Edit.this);
        mapp=(MyApplication)getApplication();
        sp=mapp.getSp();
        token=sp.getString("token","");
        mlist.add("男");
        mlist.add("女");
        // The picker must be configured before any image screen is launched, since
        // onActivityResult uses its image loader to show the chosen avatar.
        initpicker();
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is reloaded only when isup is set. go_phone sets it before opening the phone
        // dialog, so returning from the phone screen refreshes the shown number. Each flag is
        // reset after use so it acts only once.
        if(mapp.isup()){
            userdata();
            mapp.setIsup(false);
        }
        // When isfss is set, the screen closes on resume and the flag is cleared.
        if(mapp.isfss()){
            finish();
            mapp.setIsfss(false);
        }
    }

    public void initView() {
        final ImageView edit_back = (ImageView) findViewById(R.id.edit_back);
        myinfo_linear_sex=(LinearLayout)findViewById(R.id.myinfo_linear_sex);
        myinfo_linear_bith=(LinearLayout)findViewById(R.id.myinfo_linear_bith);
        edit_snum=(LinearLayout)findViewById(R.id.edit_snum);
        mypassed=(LinearLayout)findViewById(R.id.mypassed);
        info_textview_born=(TextView)findViewById(R.id.info_textview_born);
        My_number=(TextView)findViewById(R.id.My_number);
        My_school=(TextView)findViewById(R.id.My_school);
        my_username = (TextView)findViewById(R.id.my_username) ;
        my_snum=(TextView)findViewById(R.id.my_snum);
        passtxt = (TextView)findViewById(R.id.passtxt);
        slabel=(ImageView)findViewById(R.id.slabel);
        //性别选择
        sextxt=(TextView)findViewById(R.id.sextxt);
        //头像设置
        my_head = (CircleImageView) findViewById(R.id.my_head);
        my_info_head = (LinearLayout) findViewById(R.id.my_info_head);
        LinearLayout go_phone = (LinearLayout) findViewById(R.id.go_phone);
        LinearLayout edit_names = (LinearLayout) findViewById(R.id.edit_names);
        LinearLayout edit_school = (LinearLayout) findViewById(R.id.edit_school);

        myinfo_linear_bith.setOnClickListener(this);
        myinfo_linear_sex.setOnClickListener(this);
        edit_snum.setOnClickListener(this);
        mypassed.setOnClickListener(this);
        my_info_head.setOnClickListener(this);
        edit_back.setOnClickListener(this);
        go_phone.setOnClickListener(this);
        edit_names.setOnClickListener(this);
        edit_school.setOnClickListener(this);


    }


    //发请求的入口接收回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends handling for every request code, so a screen that returns no data
        // changes nothing here.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case IMAGE_PICKER:
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    if (data != null && requestCode == IMAGE_PICKER) {
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                        // Only the first chosen image is used, and the picker is limited to one.
                        // It is shown at 200 by 200, then decoded from its path, compressed and
                        // sent as the new avatar with every other argument empty.
                        imagePicker.getImageLoader().displayImage(Myinfo_Edit.this, images.get(0).path, my_head, 200, 200);
                        Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).path);
                        file = Bitmap2StrByBase64(bitmap);
                        getDataInformation(file,"","","");
                    } else {
                        Toast.makeText(Myinfo_Edit.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case NameBack:
                // The returned name is only displayed; no update request for it is sent from this
                // screen.
                String name=data.getStringExtra("name");
                my_username.setText(name);
                break;

            case SnumBack:
                String num=data.getStringExtra("name");
                // The Snum screen returns its value under the key "name". An empty value keeps the
                // number editable and shows the slabel marker; a non-empty one is displayed and
                // locks further edits.
                if (num.equals("")){
                    snumEditable=true;
                    slabel.setVisibility(View.VISIBLE);

                }
                else {
                    my_snum.setText(num);
                    slabel.setVisibility(View.INVISIBLE);
                    snumEditable = false;


                }
                break;
            default:
                break;

        }
    }

    //点击事件

    boolean snumEditable=false;
    /**
     * snumEditable is true only while no student number is known, meaning an empty idnumber from the
     * server or an empty result from Snum. It decides whether edit_snum opens the Snum screen or
     * just toasts that the number can't be changed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_back:
                finish();
                break;
            ///头像修改
            case R.id.my_info_head:
                showChoosePopu();
                break;
            //选择地点
            case R.id.edit_school:
                startActivity(new Intent(Myinfo_Edit.this, Myinfo_school.class));
                break;
            case R.id.edit_names:
                Intent intent=new Intent(Myinfo_Edit.this,Edit_Name.class);
                startActivityForResult(intent,NameBack);
                break;
            case R.id.edit_snum:

                if (snumEditable){
                    Intent intentn=new Intent(Myinfo_Edit.this,Snum.class);
                    startActivityForResult(intentn, SnumBack);
                }else{
                    ToastUtils.toast(Myinfo_Edit.this, "学号不可修改");
                }
                break;
            //手机号
            case R.id.go_phone:
                    // Set before the dialog, so the next onResume reloads the profile even if the
                    // user cancels.
                    mapp.setIsup(true);
                    ShowDialog();
                break;
            //上传出生年月
            case R.id.myinfo_linear_bith:
                // The birthday uses a full yyyy-MM-dd date; the picked text is shown at once and
                // sent as the only changed field.
                TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
                String format="yyyy-MM-dd";
                Util.alertTimerPicker(Myinfo_Edit.this, type, format, new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        info_textview_born.setText(date);
                    getDataInformation("","",date,"");
                    }
                });
                break;
            //性别: index 0 is 男 and 1 is 女, as the server's gender codes
            case R.id.myinfo_linear_sex:
                Util.alertBottomWheelOption(Myinfo_Edit.this, mlist, new Util.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        sextxt.setText(mlist.get(postion));
                        getDataInformation("","","",postion+"");
                    }
                });
                break;
            case R.id.mypassed:
                startActivity(new Intent(Myinfo_Edit.this,PassEdit.class));
                break;
            default:
                break;
        }
    }
    //修改手机号确认对话框
    private  void ShowDialog(){
        AlertDialog.Builder builder  = new AlertDialog.Builder(Myinfo_Edit.this);
        builder.setTitle("提示") ;
        builder.setMessage("确认修改手机号码？") ;
        // The button labelled 取消 is set as the positive button and only dismisses. The one
        // labelled 确定 is the negative button and opens Phone_number with the current number passed
        // as "number".
        builder.setPositiveButton("取消" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String number=My_number.getText().toString().trim();
               Intent intent=new Intent(Myinfo_Edit.this,Phone_number.class);
                intent.putExtra("number",number);
                startActivity(intent);
            }
        });

        builder.create().show();
    }
    //图片转Base64字符串
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the upload smaller; the bytes are then Base64 encoded, and
        // getDataInformation adds the data URI prefix.
        bit.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] bytes = baos.toByteArray();
        return Base64Encoder.encode(bytes);
    }
    //照片选择器
    public void initpicker() {
        //获取实例
        imagePicker = ImagePicker.getInstance();
        //设置加载器
        imagePicker.setImageLoader(new PicassoImageLoader());
        //设置不显示照相机
        imagePicker.setShowCamera(false);
        //设置不设置多选
        imagePicker.setMultiMode(false);
        //设置裁剪
        imagePicker.setCrop(true);
        //设置保存
        imagePicker.setSaveRectangle(true);
        //设置选择最大对象
        imagePicker.setSelectLimit(1);
        //设置样式
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        //设置聚焦宽度
        imagePicker.setFocusWidth(500);
        //设置聚焦高度
        imagePicker.setFocusHeight(500);
        //设置输出
        imagePicker.setOutPutX(1000);
        // With cropping on, the 500 by 500 focus box is saved as a 1000 by 1000 output image.
        imagePicker.setOutPutY(1000);
    }

    //权限设置
    private boolean checkPer() {
        // Returns true only when read storage and camera are both already granted. Otherwise it
        // shows a toast, asks for camera and read storage under request code 1002 and returns
        // false, so the photo button does nothing more on that tap.
        boolean b = false;
        if (ContextCompat.checkSelfPermission(Myinfo_Edit.this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(Myinfo_Edit.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
//没有权限就申请权限
            ToastUtils.toast(Myinfo_Edit.this, "请先开启相机相关权限");
            ActivityCompat.requestPermissions(Myinfo_Edit.this, new String[]{Manifest.permission.CAMERA, Manifest
                    .permission.READ_EXTERNAL_STORAGE}, 1002);
        } else {
            b = true;
        }

        return b;
    }

    //popupWindow
    protected void showChoosePopu() {
        // The popup fills the width, closes on an outside touch and is shown at the bottom of the
        // activity's root layout; each choice dismisses it after starting the picker.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog3, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        //获取焦点
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popanim);

        view.findViewById(R.id.file_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Myinfo_Edit.this, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.file_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPer()) {
                    Intent intent = new Intent(Myinfo_Edit.this, ImageGridActivity.class);
                    //直接打开相机拍照
                    intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
                    startActivityForResult(intent, IMAGE_PICKER);
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.activity_myinfo__edit), Gravity.BOTTOM, 0, 0);
    }

    //更新用户资料
    private void getDataInformation(final String phfile,final String username, final String birthday, final String sex) {

        // Each call sends the token and the six location ids, plus only the non-empty ones of the
        // four arguments; for example, a birthday pick sends the token, the ids and birthday. A
        // status other than "1" shows msg, and a network error shows nothing because the error
        // listener is empty.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, BaseUrl.user_info_update,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                ToastUtils.toast(Myinfo_Edit.this, "数据更新成功");

                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Myinfo_Edit.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // These id fields are set only in userdata, so they hold the values from the last
                // successful profile fetch, or are empty before it.
                params.put("cityid", cityid);
                params.put("schoolid", schoolid);
                params.put("flatid", flatid);
                params.put("buildingid", buildingid);
                params.put("floorid", floorid);
                params.put("roomid", roomid);

                if (!phfile.equals("")){
                    // The server receives a data URI: "data:image/jpeg;base64," followed by the
                    // encoded bytes.
                    params.put("file", "data:image/jpeg;base64," + phfile);
                }
                if (!username.equals("")){
                    params.put("username", username);
                }
                if (!birthday.equals("")){
                    params.put("birthday", birthday);
                }
                if (!sex.equals("")){
                    params.put("gender", sex);
                }
                return params;
            }
        };
        queue.add(stringRequest);
    }
    private void userdata() {
        // Falls back to "0" when no token is saved, unlike the empty string used in onCreate.
        String savedToken = sp.getString("token", "0");
        OkHttpUtils.post(BaseUrl.user_info_get)
                .params("token", savedToken)

                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable okhttp3.Response response) {

                        System.out.println("-------->获取用户资料="+s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                JSONObject value = js.getJSONObject("value");
                                JSONObject info=value.getJSONObject("info");
                                //居住地点
                                String building=info.getString("building");
                                String floorname=info.getString("floorname");
                                String room=info.getString("room");
                                String username=info.getString("username");
                                String school=info.getString("school");
                                //余额
                                String money=info.getString("money");
                                String batch_no=info.getString("batch_no");
                                //头像文件
                                String picurl=info.getString("picurl");
                                //校区
                                String flat=info.getString("flat");
                                //出生年月
                                String birthday=info.getString("birthday");
                                //金额
                                int balances=info.getInt("balance");

                                 // Stored in fields rather than locals because getDataInformation
                                 // sends them with every update.
                                 cityid = info.getString("cityid");
                                 schoolid = info.getString("schoolid");
                                 flatid = info.getString("flatid");
                                 buildingid = info.getString("buildingid");
                                 floorid = info.getString("floorid");
                                 roomid = info.getString("roomid");

                                String ctiyname=info.getString("ctiyname");
                                String temperature=info.getString("temperature");
                                String mobile=info.getString("mobile");


                               //性别
                                String gender=info.getString("gender");
                                String idnumber=info.getString("idnumber");
                                System.out.println("----------。idnumber=="+idnumber);

                                // Gender "0" shows 男 and "1" shows 女; any other value leaves the
                                // text unchanged.
                                if (gender.equals("0")){
                                    sextxt.setText("男");
                                }else if (gender.equals("1")){
                                    sextxt.setText("女");
                                }


                                My_number.setText(mobile);
                                My_school.setText(school+flat+building+floorname+room);
                                my_username.setText(username);

                                // The server's birthday value is converted by
                                // DateUtilsl.getStrTimeOut before display.
                                info_textview_born.setText(DateUtilsl.getStrTimeOut(birthday));
                                // An empty picurl shows the bundled placeholder image; otherwise
                                // Glide loads the URL into the circular view.
                                if (picurl.equals("")){
                                    my_head.setImageResource(R.mipmap.phonts);
                                }else{
                                    Glide.with(Myinfo_Edit.this).load(picurl).into(my_head);
                                }
                                if(idnumber.equals("")){
                                    snumEditable = true;
                                    slabel.setVisibility(View.VISIBLE);

                                }else{
                                    my_snum.setText(idnumber);
                                    slabel.setVisibility(View.INVISIBLE);
                                    snumEditable = false;
                                }
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Myinfo_Edit.this, msg);
                                // Any non-success status shows the message and closes the screen,
                                // so it is never left showing an unfilled profile.
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
