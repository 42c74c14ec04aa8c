/*
 * Collects a user's profile (city, school, dormitory room, gender, an ID number and an optional
 * avatar) and submits it. City, room and avatar each come back through onActivityResult from
 * separate screens, keyed by REQUEST_CODE_PICK_CITY, SET_ROOMCUT and IMAGE_PICKER. Schools are
 * fetched for the chosen city and picked from a bottom wheel. The picked ids live in public fields
 * and are also pushed to MyApplication. Submitting needs a school and a room label to be set.
 * getInformation then posts everything, adding a Base64 JPEG when an avatar was picked, and on
 * success stores the returned profile in shared preferences, sets isload and moves to
 * MainActivity.
 */
package com.example.administrator.bathe.Activity;

import android.Manifest;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bathe.Add_verend.Base64Encoder;
import com.example.administrator.bathe.Entity.SchoolItem;
import com.example.administrator.bathe.MainActivity;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.CircleImageView;
import com.example.administrator.bathe.View.ToastUtils;
import com.example.administrator.bathe.View.Util;
import com.example.administrator.bathe.util.PicassoImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views register this activity through setOnClickListener(this), and onClick first passes each
 * click to MBase before handling its own ids.
 */
public class PersonMsg extends MBase {
    TextView Tcity;
    TextView Tschool;
    TextView room;
    LinearLayout setchool;
    LinearLayout setroom;
    /**
     * Stays null until a school is picked from the wheel; getInformation sends it as schoolid.
     */
    public String schoolid = null;
    RadioButton bbtn, gbtn;
    Button sure;
    MyApplication mapp;
    SharedPreferences sp;
    String token;
    private LinearLayout loca;
    private CircleImageView person_head;
    /**
     * Request codes for onActivityResult: 1 for the ChoseHotel room picker and 8 for the city
     * picker. IMAGE_PICKER (3) is declared further down.
     */
    private static final int SET_ROOMCUT = 1;
    private static final int REQUEST_CODE_PICK_CITY = 8;
    /**
     * Seeded from MyApplication in initv and replaced by a city pick. While CityId is empty, the
     * school lookup is refused.
     */
    public String CityId = "";
    public String CityName = "";
    /**
     * flatid, buildingid, floorid and roomid are set only from the ChoseHotel result and stay null
     * until a room is chosen.
     */
    public String flatid;
    public String buildingid;
    public String floorid;
    public String roomid;
    /**
     * Holds the schools from the last successful lookup. The wheel's selected position indexes
     * straight into this list.
     */
    ArrayList<SchoolItem> mList = new ArrayList<>();
    /**
     * 0 means the bbtn choice and 1 means the gbtn choice; the int default is 0.
     */
    public int sex;
    EditText snum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_msg);
        setHeader(R.color.mcolor, R.mipmap.wback, "", "个人信息", "");
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        token = sp.getString("token", "");
        initv();
    }

    /**
     * Binds the views, shows the stored city if there is one, registers the listeners and finally
     * configures the image picker.
     */
    public void initv() {
        Tschool = (TextView) findViewById(R.id.school);
        Tcity = (TextView) findViewById(R.id.city);
        room = (TextView) findViewById(R.id.room);
        snum = (EditText) findViewById(R.id.snum);
        setchool = (LinearLayout) findViewById(R.id.setchool);
        setroom = (LinearLayout) findViewById(R.id.setroom);
        loca = (LinearLayout) findViewById(R.id.loca);
        bbtn = (RadioButton) findViewById(R.id.bbtn);
        gbtn = (RadioButton) findViewById(R.id.gbtn);
        person_head = (CircleImageView) findViewById(R.id.person_head);
        sure = (Button) findViewById(R.id.sure);
        CityName = mapp.getCityName();
        CityId = mapp.getCityId();
        if (!CityName.equals("")) {
            Tcity.setText(CityName);
        }
        sure.setOnClickListener(this);
        person_head.setOnClickListener(this);
        setchool.setOnClickListener(this);
        setroom.setOnClickListener(this);
        // The button is checked before any listener is attached, so no toast fires and sex keeps
        // its default 0, which matches this button.
        bbtn.setChecked(true);

        loca.setOnClickListener(this);

        bbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each listener reacts only when its button becomes checked, and it unchecks the
                // other button. Example: tapping gbtn sets sex to 1 and unchecks bbtn, whose
                // listener then sees false and does nothing.
                if (isChecked) {
                    Toast.makeText(PersonMsg.this, "您选择了男生", Toast.LENGTH_SHORT).show();
                    sex = 0;
                    gbtn.setChecked(false);
                }
            }
        });
        gbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(PersonMsg.this, "您选择了女生", Toast.LENGTH_SHORT).show();
                    sex = 1;
                    bbtn.setChecked(false);
                }
            }
        });
        Toast.makeText(PersonMsg.this, "请完善个人信息", Toast.LENGTH_SHORT).show();
        initpicker();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // Both labels are read on every click, before the switch, because the sure and setroom
        // cases test whether they still show the prompt text.
        String school = Tschool.getText().toString().trim();
        String rooms = room.getText().toString().trim();
        switch (id) {
            case R.id.sure:
                if (school.equals("请选择学校")) {
                    Toast.makeText(PersonMsg.this, "请填写正确学校信息", Toast.LENGTH_SHORT).show();
                } else if (rooms.equals("请选择宿舍")) {
                    Toast.makeText(PersonMsg.this, "请填写正确宿舍信息", Toast.LENGTH_SHORT).show();
                } else {
                    getInformation();
                }
                break;
            case R.id.person_head:
                showChoosePicDialog();
                break;
            case R.id.setchool:
                // The school list depends on the city, so a city must be chosen before the lookup
                // runs.
                if (CityId.equals("")){
                    ToastUtils.toast(PersonMsg.this,"请选择城市");
                }else {
                getDataSchool();}
                break;
            case R.id.loca:
                Intent intent = new Intent(this, CityPickerActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PICK_CITY);
                break;
            case R.id.setroom:
                // The room picker opens only once the school label no longer shows its prompt.
                if (school.equals("请选择学校")) {
                    Toast.makeText(PersonMsg.this, "请填写正确学校信息", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent1 = new Intent(this, ChoseHotel.class);
                    startActivityForResult(intent1, SET_ROOMCUT);
                }
                break;
        }
    }

    private void getDataSchool() {


        // Posts cityid. On status "1", each entry of value.info becomes a SchoolItem built from
        // its id, title and price.
        PostRequest postRequest = OkHttpUtils.post(BaseUrl.user_get_school)


                .params("cityid", CityId);

        postRequest.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                System.out.println("-------->user_get_school=" + s);
                try {
                    JSONObject js = new JSONObject(s);
                    String status = js.getString("status");
                    if (status.equals("1")) {
                        // The list is cleared only on success, so a failed lookup keeps the
                        // previous list.
                        mList.clear();
                        JSONObject value = js.getJSONObject("value");
                        JSONArray info = value.getJSONArray("info");
                        int len = info.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject in = info.getJSONObject(i);
                            String id = in.getString("id");
                            String title = in.getString("title");
                            String price = in.getString("price");
                            SchoolItem schoolItem = new SchoolItem(id, title, price);
                            mList.add(schoolItem);
                        }
                        // An empty array produces a toast instead of an empty wheel.
                        if (mList.size() == 0) {
                            ToastUtils.toast(PersonMsg.this, "无学校可选择");
                        } else {
                            Util.alertBottomWheelOption(PersonMsg.this, mList, new Util.OnWheelViewClick() {
                                @Override
                                public void onClick(View view, int postion) {
                                    // postion is the wheel index into mList. The chosen id is kept
                                    // here and also stored in MyApplication.
                                    Tschool.setText(mList.get(postion).getTitle());
                                    schoolid = mList.get(postion).getId();
                                    mapp.setSchoolid(schoolid);
                                }
                            });
                        }
                    } else {
                        String msg = js.getString("msg");
                        ToastUtils.toast(PersonMsg.this, msg);

                    }
                } catch (JSONException e) {
                    // A missing key or an unparsable body is only logged; no toast is shown.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Posts the whole profile. The two branches below differ only in the file parameter.
     */
    private void getInformation() {


        // Reads the token again with "0" as fallback; this local variable hides the field read in
        // onCreate.
        String token = sp.getString("token", "0");
        String idnu = snum.getText().toString();
        System.out.println("------------>num===" + idnu);
        System.out.println("-------------------------->" +
                sex + "====" + schoolid + "===" + CityId + "====" +
                flatid + "===" + buildingid + "===" + floorid + "===" + roomid);
        // file stays null until an avatar is picked, so this first request carries no image.
        if (file == null) {
            OkHttpUtils.post(BaseUrl.user_info_update)
                    .params("token", token)
                    .params("gender", sex + "")
                    .params("schoolid", schoolid)
                    .params("cityid", CityId)
                    .params("flatid", flatid)
                    .params("idnumber", idnu)
                    .params("buildingid", buildingid)
                    .params("floorid", floorid)
                    .params("roomid", roomid)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            System.out.println("-------->user_info_update111=" + s);
                            try {
                                JSONObject js = new JSONObject(s);
                                String status = js.getString("status");
                                if (status.equals("1")) {
                                    JSONObject userinfo = js.getJSONObject("value");
                                    JSONObject info = userinfo.getJSONObject("info");
                                    String tok = info.getString("token");
                                    String username = info.getString("username");
                                    String ctiyname = info.getString("ctiyname");
                                    String school = info.getString("school");
                                    String flat = info.getString("flat");
                                    String building = info.getString("building");
                                    String floorname = info.getString("floorname");
                                    String room = info.getString("room");
                                    String mobile = info.getString("mobile");

                                    // Stores the returned display names, not the ids, under these
                                    // keys, together with isload set to true. commit completes
                                    // before MainActivity starts and this screen closes.
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("username", username);
                                    editor.putString("ctiyname", ctiyname);
                                    editor.putString("school", school);
                                    editor.putString("flat", flat);
                                    editor.putString("building", building);
                                    editor.putString("floorname", floorname);
                                    editor.putString("room", room);
                                    editor.putString("mobile", mobile);
                                    editor.putBoolean("isload",true);
                                    editor.commit();
                                    Intent intent = new Intent(PersonMsg.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();


                                } else {
                                    String msg = js.getString("msg");
                                    ToastUtils.toast(PersonMsg.this, msg);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } else {
            // The same request as above, with the Base64 JPEG sent as file behind a data-URI
            // prefix that names its type.
            OkHttpUtils.post(BaseUrl.user_info_update)
                    .params("token", token)
                    .params("file", "data:image/jpeg;base64," + file)
                    .params("gender", sex + "")
                    .params("schoolid", schoolid)
                    .params("cityid", CityId)
                    .params("flatid", flatid)
                    .params("idnumber", idnu)
                    .params("buildingid", buildingid)
                    .params("floorid", floorid)
                    .params("roomid", roomid)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            System.out.println("-------->user_info_update222=" + s);
                            try {
                                JSONObject js = new JSONObject(s);
                                String status = js.getString("status");
                                if (status.equals("1")) {
                                    JSONObject userinfo = js.getJSONObject("value");
                                    JSONObject info = userinfo.getJSONObject("info");
                                    String tok = info.getString("token");
                                    String username = info.getString("username");
                                    String ctiyname = info.getString("ctiyname");
                                    String school = info.getString("school");
                                    String flat = info.getString("flat");
                                    String building = info.getString("building");
                                    String floorname = info.getString("floorname");
                                    String room = info.getString("room");
                                    String mobile = info.getString("mobile");

                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("username", username);
                                    editor.putString("ctiyname", ctiyname);
                                    editor.putString("school", school);
                                    editor.putString("flat", flat);
                                    editor.putString("building", building);
                                    editor.putString("floorname", floorname);
                                    editor.putString("room", room);
                                    editor.putString("mobile", mobile);
                                    editor.putBoolean("isload",true);
                                    editor.commit();
                                    Intent intent = new Intent(PersonMsg.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();


                                } else {
                                    String msg = js.getString("msg");
                                    ToastUtils.toast(PersonMsg.this, msg);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // City picks return RESULT_OK with cityid and cityName. This check runs before the switch,
        // for every request code.
        if (resultCode == RESULT_OK) {
            CityId = data.getStringExtra("cityid");
            CityName = data.getStringExtra("cityName");
            Tcity.setText(CityName);
        }

        switch (requestCode) {
            case SET_ROOMCUT:
                // Runs whatever the result code is, as long as data came back. The result string
                // becomes the room label, and the four ids locate the room.
                if (data != null) {
                    String result = data.getExtras().getString("result");
                    flatid = data.getExtras().getString("flatid");
                    buildingid = data.getExtras().getString("buildingid");
                    floorid = data.getExtras().getString("floorid");
                    roomid = data.getExtras().getString("roomid");
                    room.setText(result);
                    mapp.setFlatid(flatid);
                    mapp.setBuildingid(buildingid);
                    mapp.setFloorid(floorid);
                    mapp.setRoomid(roomid);

                }
                break;
            case IMAGE_PICKER:
                // The picker's result code is checked as RESULT_CODE_ITEMS rather than RESULT_OK, so the city
                // block above does not run for it.
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    // Only the first item is used, since the picker is limited to one. It shows a
                    // 200x200 thumbnail, then decodes the file and keeps its Base64 text for
                    // getInformation.
                    if (data != null && requestCode == IMAGE_PICKER) {
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                        imagePicker.getImageLoader().displayImage(this, images.get(0).path, person_head, 200, 200);
                        Bitmap bitmap = BitmapFactory.decodeFile(images.get(0).path);
                        file = Bitmap2StrByBase64(bitmap);
                    } else {
                        Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Request code for both the gallery path and the camera path, so their results meet in the
     * same case.
     */
    public static final int IMAGE_PICKER = 3;
    ImagePicker imagePicker;
    /**
     * Base64 avatar text, or null while no avatar has been picked.
     */
    public String file = null;

    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 50 into memory; Base64Encoder then turns those bytes into
        // the text that getInformation sends.
        bit.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] bytes = baos.toByteArray();
        return Base64Encoder.encode(bytes);
    }

    /**
     * Called once from initv. These settings on the ImagePicker singleton are what the
     * ImageGridActivity screens opened from showChoosePicDialog use.
     */
    public void initpicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(500);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(500);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    /**
     * Returns true only if storage read and camera are both granted. Otherwise it asks for camera
     * and storage read and returns false, so the user has to tap again after granting.
     */
    private boolean checkPer() {
        boolean isPerisonEnable = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.toast(this, "请先开启相机相关权限");
            isPerisonEnable = false;
            final String[] per = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, per, 1002);
        } else {
            isPerisonEnable = true;
        }
        return isPerisonEnable;
    }


    /**
     * A bottom popup offers a gallery choice and a camera choice, and each choice closes the popup
     * after launching the picker.
     */
    protected void showChoosePicDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog3, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Setting a background drawable together with outside touch lets a tap outside the popup
        // close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popanim);

        view.findViewById(R.id.file_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonMsg.this, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.file_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the camera path checks permissions. When they are missing, the popup stays
                // open while the request is made.
                if (checkPer()) {
                    Intent intent = new Intent(PersonMsg.this, ImageGridActivity.class);
                    intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 打开相机
                    startActivityForResult(intent, IMAGE_PICKER);
                    popupWindow.dismiss();
                }
            }
        });
        // Anchored to the root layout at the bottom, with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.activity_person_msg), Gravity.BOTTOM, 0, 0);
    }
}
