/*
 * Lets the user file a repair request with a category, a description, a name, a phone number, a
 * dorm location and up to five photos. The location ids start from MyApplication and are replaced
 * when ChoseHotel returns a new room in onActivityResult. The category list is fetched from the
 * server and shown in a bottom wheel, and the chosen id is kept in mst. On submit, the fields are
 * checked in order, the photos are turned into base64 data URIs by Images(), and everything is
 * posted in getData(). A success dialog then closes the screen.
 */
package com.example.administrator.bathe.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bathe.Add_verend.Base64Encoder;
import com.example.administrator.bathe.Entity.ProjectItem;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.example.administrator.bathe.View.Util;
import com.example.administrator.bathe.util.GlideImageLoader;
import com.example.administrator.bathe.util.ImagePickerAdapter;
import com.example.administrator.bathe.util.Loading;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钥匙报修
 */

public class Myinfo_key_repair extends AppCompatActivity implements View.OnClickListener,
        ImagePickerAdapter.OnRecyclerViewItemClickListener {
    private ImageView kry_back;
    private TextView myinfo_project, myinfo_address;
    private EditText editText2, myinfo_name, myinfo_telphone;
    private Button myinfo_btn_finish;
    /**
     * Request code for ChoseHotel; onActivityResult uses it to tell a dorm-location result apart
     * from the image picker results.
     */
    public static final int ChoseH = 1;
    /**
     * Location ids sent with the request; onCreate loads them from MyApplication and a ChoseHotel
     * result overwrites them.
     */
    String flatid, buildingid, floorid, roomid, token;
    /**
     * Server id of the chosen repair category, sent as "retype"; it stays null until an option is
     * picked in the wheel.
     */
    public String mst;
    SharedPreferences sp;
    MyApplication mapp;
    /**
     * Categories from the last getDataType response, indexed the same way as the wheel positions.
     */
    ArrayList<ProjectItem> mList = new ArrayList<>();
    private ImagePickerAdapter adapter;
    /**
     * Adapter position that onItemClick treats as the "add photo" tile rather than an existing
     * image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private int maxImgCount = 5;               //允许选择图片最大数
    String schoolid;
    private LinearLayout repair_address;
    /**
     * One data URI per entry of selImageList, rebuilt by Images() just before each submit.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_key_repair);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        // Falls back to "0" when no token has been stored, and that value is then posted as-is.
        token = sp.getString("token", "0");
        flatid = mapp.getFlatid();
        buildingid = mapp.getBuildingid();
        floorid = mapp.getFloorid();
        roomid = mapp.getRoomid();
        schoolid = mapp.getSchoolid();

        initView();
    }

    public void initView() {
        myinfo_project = (TextView) findViewById(R.id.myinfo_project);
        editText2 = (EditText) findViewById(R.id.editText2);
        myinfo_name = (EditText) findViewById(R.id.myinfo_name);
        myinfo_telphone = (EditText) findViewById(R.id.myinfo_telphone);
        myinfo_address = (TextView) findViewById(R.id.myinfo_address);
        kry_back = (ImageView) findViewById(R.id.kry_back);
        myinfo_btn_finish = (Button) findViewById(R.id.myinfo_btn_finish);
        repair_address = (LinearLayout) findViewById(R.id.repair_address);
        // The default repair address is the dorm text kept in MyApplication, so the field starts
        // filled.
        String addre = mapp.getRetxt();
        System.out.println("------------------>addre===" + addre);
        myinfo_address.setText(addre);
        kry_back.setOnClickListener(this);
        myinfo_project.setOnClickListener(this);
        myinfo_address.setOnClickListener(this);
        myinfo_btn_finish.setOnClickListener(this);
        repair_address.setOnClickListener(this);
        initImagePicker();
        initWidget();
    }

    /**
     * Configures the shared ImagePicker singleton; the select limit set here is later narrowed in
     * onItemClick to the slots still free.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                           //允许裁剪（单选才有效）
        imagePicker.setMultiMode(true);
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(600);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(600);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(700);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(700);                         //保存文件的高度。单位像素
    }

    /**
     * The adapter gets the same list object as selImageList, so adding or clearing items here and
     * then calling setImages keeps the grid in step.
     */
    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position IMAGE_ITEM_ADD opens the picker grid; any other position opens a preview of all
        // current images at that index.
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                // Only the remaining slots may be chosen, e.g. with maxImgCount 5 and 2 already
                // selected the picker allows 3 more.
                Intent intent1 = new Intent(Myinfo_key_repair.this, ImageGridActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview screen receives the full list, and its result (RESULT_CODE_BACK) replaces
                // selImageList so deletions made there are kept.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // All fields are read on every click, even for back or location taps; only the submit
        // branch uses them.
        String project = myinfo_project.getText().toString().trim();
        String problem = editText2.getText().toString().trim();
        String name = myinfo_name.getText().toString().trim();
        String telphone = myinfo_telphone.getText().toString().trim();
        //定位修改宿舍
        String address = myinfo_address.getText().toString().trim();
        switch (view.getId()) {
            case R.id.kry_back:
                finish();
                break;
            case R.id.myinfo_project:
                getDataType();
                break;
            // Both the address row and the address text open the same ChoseHotel screen with
            // request code ChoseH.
            case R.id.repair_address://修改定位地址
                Intent intent = new Intent(this, ChoseHotel.class);
                startActivityForResult(intent, ChoseH);
                break;
            case R.id.myinfo_address://定位地址
                Intent intent1 = new Intent(this, ChoseHotel.class);
                startActivityForResult(intent1, ChoseH);
                break;
            case R.id.myinfo_btn_finish:
                // Checks run in a fixed order and only the first empty field is reported; the
                // submit goes ahead only when all five are non-empty after trimming.
                if (TextUtils.isEmpty(project)) {
                    Toast.makeText(this, "报修项目不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(problem)) {
                    Toast.makeText(this, "问题描述不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "学生姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(telphone)) {
                    Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(address)) {
                    Toast.makeText(this, "维修地址不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled so repeated taps do not send duplicate requests; the response
                    // callback enables it again.
                    myinfo_btn_finish.setEnabled(false);
                    getData(problem, name, telphone);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ChoseH://选择定位修改宿舍
                // No intent comes back when ChoseHotel is left without a choice, so the current
                // address and ids are kept.
                if (data == null) {
                    return;
                }
                String result = data.getExtras().getString("result");
                flatid = data.getExtras().getString("flatid");
                buildingid = data.getExtras().getString("buildingid");
                floorid = data.getExtras().getString("floorid");
                roomid = data.getExtras().getString("roomid");
                myinfo_address.setText(result);
                break;
        }


        // The image results are checked after the switch and by result code, so each branch also
        // checks its own request code before reading the extras.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // A new selection is appended, e.g. 2 existing plus 3 picked gives 5.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
                System.out.println("---------------->selImageListsize1111===" + selImageList.size());
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    // The preview result holds the complete surviving list, so the old list is
                    // cleared first instead of being merged.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
                System.out.println("---------------->selImageListsize222222===" + selImageList.size());
            }
        }
    }

    /**
     * Scratch holder for the image list that the picker or preview returns.
     */
    ArrayList<ImageItem> images = null;

    /**
     * 获取报修类型
     **/
    private void getDataType() {
        // Fetches the repair categories on each tap of the category field and opens the selection
        // wheel only when status is "1"; any other status shows the server's msg.
        OkHttpUtils

                .post(BaseUrl.first)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->Type=" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                // Cleared first so repeated taps do not stack duplicate options in
                                // the wheel.
                                mList.clear();
                                JSONObject value = js.getJSONObject("value");
                                JSONObject info = value.getJSONObject("info");
                                JSONArray repair_type = info.getJSONArray("repair_type");
                                for (int i = 0; i < repair_type.length(); i++) {
                                    JSONObject in = repair_type.getJSONObject(i);
                                    String id = in.getString("id");
                                    String typeName = in.getString("value");
                                    //重新包装
                                    ProjectItem type = new ProjectItem(id, typeName);
                                    mList.add(type);
                                }
                                //构建滚轮，进行选择选项
                                Util.alertBottomWheelOption(Myinfo_key_repair.this,
                                        mList, new Util.OnWheelViewClick() {
                                            @Override
                                            public void onClick(View view, int postion) {
                                                myinfo_project.setText(mList.get(postion).getValue());
                                                // The displayed name and the submitted id come from
                                                // the same list entry, so they always match.
                                                mst = mList.get(postion).getId();
                                            }
                                        });

                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Myinfo_key_repair.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //图片转base64字符串
    public void Images() {
        // Rebuilds stringArrayList from selImageList in order, one entry per image, so both lists
        // have the same size afterwards.
        stringArrayList.clear();
        System.out.println("---------------->selImageListsize===" + selImageList.size());
        for (int i = 0; i < selImageList.size(); i++) {
            // The file is decoded at full size; if decoding fails, the helper returns "" and the
            // entry is just the bare prefix.
            Bitmap photo = BitmapFactory.decodeFile(selImageList.get(i).path);
            //通过这两个方法获得base64 String
            String base64 = Bitmap2StrByBase64(photo);
            // Adds the standard data-URI prefix, giving e.g. "data:image/png;base64,iVBOR…".
            stringArrayList.add("data:image/png;base64," + base64);
        }
    }

    /**
     * Writes the bitmap as PNG into memory and base64-encodes the bytes; a null bitmap gives an
     * empty string instead of an exception.
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        String result = "";
        if (null != bit) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 30, baos);
            byte[] bytes = baos.toByteArray();
            result = Base64Encoder.encode(bytes);
        }
        return result;
    }

    Dialog load;

    /**
     * 进行网络请求
     **/
    private void getData(String problem, String name, String telphone) {
        // The loading dialog is shown only for four or more photos, so load stays null for smaller
        // submissions unless an earlier one set it.
        if (selImageList.size() > 3) {
            load = Loading.createLoadingDialog(Myinfo_key_repair.this, "加载中...");
        }
        // Must run before the string is built, because the loop below reads the freshly filled
        // stringArrayList.
        Images();
        String items = "";
        // Builds a JSON-style array by hand, with a comma after every item but the last; two
        // images give ["data:…A","data:…B"] and no images give [].
        for (int i = 0; i < stringArrayList.size(); i++) {
            if (selImageList.size() - 1 == i) {
                items += "\"" + stringArrayList.get(i) + "\"";
            } else {
                items += "\"" + stringArrayList.get(i) + "\",";
            }
        }
        String imagesJson = "[" + items + "]";
        System.out.println("--------->报==floorid===" + imagesJson);
        // Every form field, the location ids and the image array go in one POST; "type" is always
        // sent as "0" from this screen.
        OkHttpUtils
                .post(BaseUrl.user_repair)
                .params("token", token)//token
                .params("retype", mst)//报修类型
                .params("content", problem)//详细描述
                .params("name", name)//姓名
                .params("mobile", telphone)//联系方式
                .params("schoolid", schoolid)//学校id
                .params("flatid", flatid)
                .params("buildingid", buildingid)
                .params("floorid", floorid)
                .params("roomid", roomid)
                .params("type", "0")
                .params("images", imagesJson)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------------->报修处理结果==" + s);
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // On status "1" the success dialog is shown, and the screen closes
                            // when it is confirmed; otherwise the server msg is shown and the user
                            // stays on the form.
                            if (status.equals("1")) {

                                JSONObject value = js.getJSONObject("value");
                                JSONObject info = value.getJSONObject("info");
                                //弹出对话框，提醒用户处理
                                ShowDialog();


                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(Myinfo_key_repair.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs for both success and failure statuses, and for a reply that
                            // cannot be read, so the user can resubmit after a rejected request.
                            myinfo_btn_finish.setEnabled(true);
                            //加载动画结束
                            if (load != null) {
                                Loading.closeDialog(load);
                            }
                        }
                    }
                });


    }

    /**
     * Confirmation dialog whose only button both dismisses it and finishes the activity, which
     * returns the user to the previous screen.
     */
    private void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提交成功");
        builder.setMessage("感谢您的反馈，我们会尽快核实处理");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
}
