package com.example.administrator.bathe.Fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.bathe.Activity.Balance;
import com.example.administrator.bathe.Activity.CarBind;
import com.example.administrator.bathe.Activity.Complaint_proposal;
import com.example.administrator.bathe.Activity.Data_Statistics;
import com.example.administrator.bathe.Activity.Load;
import com.example.administrator.bathe.Activity.MNews;
import com.example.administrator.bathe.Activity.Myinfo_Edit;
import com.example.administrator.bathe.Activity.Myinfo_Set;
import com.example.administrator.bathe.Activity.Myinfo_key_repair;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.CircleImageView;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile tab. On every resume it refreshes the user's details when a login flag is set, and
 * otherwise sends the user to the login screen. The share payload is loaded once per view creation
 * and is then reused by every share button.
 */
public class FourF extends Fragment implements View.OnClickListener {
    TextView four_nick;
    TextView four_number;
    MyApplication mapp;
    SharedPreferences sp;
    String token;
    PopupWindow popupWindow;
    CircleImageView fout_images;
    String picurl = "";
    TextView four_unread;
    public String share_tit;
    public String share_des;
    public String share_img;
    public String share_url;
    UMWeb web;
    UMImage image;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.foutfl, null, false);
        mapp = (MyApplication) getActivity().getApplication();
        sp = mapp.getSp();
        // An empty string is used when no token is stored. The unread-count request below is sent
        // with whatever value is read here.
        token = sp.getString("token", "");
        StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.mcolor);
        initView(view);
        // Both requests are sent every time the view is created and can finish in either order.
        // Each callback touches only its own fields or views.
        getDataUnread();
        getDataShare();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on each resume. When the flag is false the host activity is finished, so
        // nothing else in this fragment should run after that branch.
        if (sp.getBoolean("isload", false)) {
            UserInformation();
        } else {
            Intent intent = new Intent(getActivity(), Load.class);
            startActivity(intent);
            getActivity().finish();
        }

    }

    public void initView(View view) {
        four_nick = (TextView) view.findViewById(R.id.four_nick);
        TextView set_up = (TextView) view.findViewById(R.id.set_up);
        TextView Complaint_go = (TextView) view.findViewById(R.id.Complaint_go);
        TextView edtext_go = (TextView) view.findViewById(R.id.edtext_go);
        TextView key_repair = (TextView) view.findViewById(R.id.key_repair);
        TextView share = (TextView) view.findViewById(R.id.share);
        TextView bing = (TextView) view.findViewById(R.id.bing);
        TextView chakanxiangq = (TextView) view.findViewById(R.id.chakanxiangq);
        RelativeLayout data_go = (RelativeLayout) view.findViewById(R.id.data_go);
        ImageView go_mnews= (ImageView) view.findViewById(R.id.go_mnews);
        fout_images = (CircleImageView) view.findViewById(R.id.fout_images);

        four_number = (TextView) view.findViewById(R.id.four_number);
        four_unread = (TextView) view.findViewById(R.id.four_unread);
        set_up.setOnClickListener(this);
        Complaint_go.setOnClickListener(this);
        edtext_go.setOnClickListener(this);
        key_repair.setOnClickListener(this);
        share.setOnClickListener(this);
        bing.setOnClickListener(this);
        chakanxiangq.setOnClickListener(this);
        data_go.setOnClickListener(this);
        go_mnews.setOnClickListener(this);
        fout_images.setOnClickListener(this);
        // The cached avatar URL is shown at once, before the user-info request replaces it. When
        // no URL is stored, the fallback "0" is handed to Glide.
        String head = sp.getString("picurl", "0");
        Glide.with(getActivity()).load(head).into(fout_images);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_up:
                startActivity(new Intent(getActivity(), Myinfo_Set.class));
                break;
            case R.id.key_repair:
                // Request code 1 also passes through onActivityResult, which forwards every result
                // to the share SDK.
                startActivityForResult(new Intent(getActivity(), Myinfo_key_repair.class), 1);
                break;
            case R.id.Complaint_go:
                startActivity(new Intent(getActivity(), Complaint_proposal.class));
                break;
            case R.id.edtext_go:
                // The flag is set on the application object before the edit screen starts, so it
                // must happen before startActivity.
                mapp.setIsup(true);
                startActivity(new Intent(getActivity(), Myinfo_Edit.class));
                break;
            case R.id.share:
                share();
                break;
            case R.id.bing:
                startActivity(new Intent(getActivity(), CarBind.class));
                break;
            case R.id.data_go:
                startActivity(new Intent(getActivity(), Data_Statistics.class));
                break;
            case R.id.chakanxiangq:
                startActivity(new Intent(getActivity(), Balance.class));
                break;
            case R.id.fout_images:
                imageMax(v);
                break;
            case R.id.go_mnews:
                startActivity(new Intent(getActivity(), MNews.class));
                break;
        }
    }

    /**
     * Each button shares `web`, which is only built after the page_share request succeeds. If the
     * dialog is used before then, or after that request fails, the media passed in is null. Each
     * button dismisses the dialog once it has handed off the share.
     */
    public void share() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.share_layout);
        dialog.getWindow().findViewById(R.id.share_wechat_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello")
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
            dialog.dismiss(); }
        });
        dialog.getWindow().findViewById(R.id.share_wecht_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello")
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
                dialog.dismiss(); }
        });
        dialog.getWindow().findViewById(R.id.share_QQ_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
                        .withText("hello")
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                dialog.dismiss(); }
        });
        dialog.getWindow().findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                    .withText("hello")
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
                dialog.dismiss(); }
        });
        dialog.getWindow().findViewById(R.id.share_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                        .withText("hello")
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();

                dialog.dismiss(); }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share SDK needs this call to deliver results back from the target app. If it is
        // removed, the callbacks on umShareListener may never fire.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same listener is used for all five platforms. Each message names the platform it reports
     * on.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Opens a full-screen, focusable popup holding the avatar at full size. Tapping the image
     * closes it.
     */
    public void imageMax(View view) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.imagemax_window, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ImageView image_big = (ImageView) contentView.findViewById(R.id.image_big);
        // picurl stays "" until UserInformation succeeds, so before that the bundled placeholder
        // is shown. A URL that fails to load also falls back to the same placeholder.
        if (picurl.equals("")) {
            image_big.setImageResource(R.mipmap.phonts);
        } else {
            Glide.with(getActivity()).load(picurl).error(R.mipmap.phonts).into(image_big);
        }
        image_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * The token is read again on every call, so a login that happens after onCreateView is picked
     * up.
     */
    private void UserInformation() {
        token = sp.getString("token", "");
        OkHttpUtils.post(BaseUrl.user_info_get)//
                .params("token", token)//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->User_info_get=" + s);
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            // Status "1" means success and "0" means a message to show. Any other
                            // value is treated as an expired login, and the user is sent back to
                            // the login screen.
                            if (status.equals("1")) {
                                JSONObject userinfo = js.getJSONObject("value");
                                JSONObject info = userinfo.getJSONObject("info");
                                // fields read only to require their presence in the response
                                info.getString("building");
                                info.getString("floorname");
                                info.getString("room");
                                String username = info.getString("username");
                                info.getString("school");
                                info.getString("schoolid");
                                String money = info.getString("money");
                                picurl = info.getString("picurl");
                                info.getString("flat");
                                info.getString("birthday");
                                // "balance" has to parse as an int. If it doesn't, a JSONException
                                // skips the rest of this block, including the UI updates.
                                info.getInt("balance");
                                info.getString("batch_no");
                                info.getString("flatid");
                                info.getString("cityid");
                                info.getString("buildingid");
                                info.getString("floorid");
                                info.getString("roomid");
                                System.out.println("------------->picture==" + picurl);
                                if (picurl.length() == 0) {
                                    fout_images.setImageResource(R.mipmap.phonts);
                                } else {
                                    Glide.with(getActivity()).load(picurl).error(R.mipmap.phonts).into(fout_images);
                                }

                                mapp.setMoney(money);
                                // The getter is called with the name as an argument before the
                                // setter, so the order of these two calls is kept as it is.
                                mapp.getUsername(username);
                                mapp.setUsername(username);
                                four_nick.setText(username);
                                four_number.setText(money);
                            } else if (status.equals("0")) {
                                String msg = js.getString("msg");
                                ToastUtils.toast(getActivity(), msg);
                            } else {
                                ToastUtils.toast(getActivity(), "登录超时,请重新登录");
                                Intent intent = new Intent(getActivity(), Load.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getDataShare() {
        OkHttpUtils.post(BaseUrl.page_share)//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("page_share===" + s);
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                JSONObject info = js.getJSONObject("value");
                                // These two reads produce no values that are kept. A missing key
                                // still throws and aborts building the share payload.
                                info.getString("inv_image");
                                info.getString("inv_txt");
                                share_tit = info.getString("share_tit");
                                share_des = info.getString("share_des");
                                share_img = info.getString("share_img");
                                share_url = info.getString("share_url");
                                // The thumbnail, title and description are all attached to `web`.
                                // The share buttons read this field when they are tapped, not when
                                // the dialog opens.
                                UMImage thumb = new UMImage(getActivity(), share_img);
                                web = new UMWeb(share_url);
                                web.setTitle(share_tit);
                                web.setThumb(thumb);
                                web.setDescription(share_des);
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getDataUnread() {
        OkHttpUtils.post(BaseUrl.page_getunread)//
                .params("token", token)//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                JSONObject info = js.getJSONObject("value");
                                String unread = info.getString("unread");
                                // The comparison is on strings, so only the exact text "0" hides
                                // the badge. Any other value, such as "00" or "", is shown as a
                                // count.
                                if (unread.equals("0")) {
                                    four_unread.setVisibility(View.GONE);
                                } else {
                                    four_unread.setVisibility(View.VISIBLE);
                                    four_unread.setText(unread);
                                    four_unread.setBackgroundResource(R.drawable.tips_circle);
                                }
                            } else {
                                String msg = js.getString("msg");
                                ToastUtils.toast(getActivity(), msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
