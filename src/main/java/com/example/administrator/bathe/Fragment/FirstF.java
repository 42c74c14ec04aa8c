/*
 * Runs the home screen of a bath client: it shows the user's balance and room, an ad banner and a
 * notice list, and has buttons that start and stop a bath session on a water meter. onCreateView
 * binds the views and sends the notice and banner requests. onResume refreshes user data from the
 * server whenever the stored login flag is set. Every network call posts form parameters through
 * OkHttpUtils and reads a JSON reply whose string status selects success, a message toast or, for
 * user data, a return to the login screen. Starting a bath goes from the off button to the meter
 * list request, then to a confirmation or meter picker, then to the start request, which stores
 * the returned batch_no; stopping sends that batch_no back, and results are also written into the
 * shared MyApplication object.
 */
package com.example.administrator.bathe.Fragment;

import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.administrator.bathe.Activity.Detail;
import com.example.administrator.bathe.Activity.Guide;
import com.example.administrator.bathe.Activity.Load;
import com.example.administrator.bathe.Activity.Myinfo_school;
import com.example.administrator.bathe.Activity.Recharge;
import com.example.administrator.bathe.Adapter.FMLAdapter;
import com.example.administrator.bathe.Entity.BTitem;
import com.example.administrator.bathe.Entity.FLItem;
import com.example.administrator.bathe.Entity.ItemF;
import com.example.administrator.bathe.MainActivity;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.ArcProgressbar;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.MyListView;
import com.example.administrator.bathe.View.ToastUtils;
import com.example.administrator.bathe.util.DensityUtil;
import com.example.administrator.bathe.util.NetworkImageHolderView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the five tappable views, so onClick dispatches on the view
 * id.
 */
public class FirstF extends Fragment implements View.OnClickListener {
    private float mCurrentCheckedRadioLeft;
    private TextView frist_text_location;
    TextView montext;
    private LinearLayout layout;
    private ImageView off,on;
    private TextView frist_count;
    /**
     * Ad entries parsed by getdata; each successful reply rebuilds this list, which is then
     * reduced to picture URLs for the banner.
     */
    ArrayList<ItemF> itemfs = new ArrayList<>();
    ConvenientBanner convenientBanner;
    MyApplication mapp;
    /**
     * sp holds login data such as the token and the isload flag; gd is read only for the one flag
     * that decides whether the notice is listed.
     */
    SharedPreferences sp, gd;
    MainActivity mainActivity;
    /**
     * Token read once in onCreateView; getLdata, getUserNum, getUserWatch and getUserWatchend send
     * this copy, while userdata reads the preferences again.
     */
    String token;
    ArcProgressbar progress;
    Button guide, recharge;
    FMLAdapter fMLAdapter;
    /**
     * List handed to FMLAdapter at construction; getLdata clears and refills this same instance
     * and then notifies the adapter.
     */
    ArrayList<FLItem> flItems = new ArrayList<>();
    MyListView list;
    String[] pictureUrls;
    /**
     * Id of the current bath session, set from the user info reply or from a successful start
     * reply and sent by getUserWatchend; it stays the empty string until one of those replies
     * arrives.
     */
    String batch_no = "";
    ArrayList<String> pictures = new ArrayList<>();
List<String> networkImages;
    /**
     * Water meters from the last getUserNum reply; each picker tile looks up its meter here by
     * position when tapped.
     */
    ArrayList<BTitem> bTitems=new ArrayList<>();
    LocalActivityManager manager = null;
    /**
     * Base for the view ids given to meter tiles: tile i gets 1000 + i, so three meters get ids
     * 1000, 1001 and 1002.
     */
    private int _id = 1000;
    private HorizontalScrollView mHorizontalScrollView;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false; the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.firstfl, null, false);
        mapp = (MyApplication) getActivity().getApplication();
        sp = mapp.getSp();
        gd = mapp.getGd();
        // Falls back to the empty string when no token has been saved.
        token = sp.getString("token", "");
        mainActivity = (MainActivity) getActivity();
        // Views and the adapter must exist before the requests start, because the request
        // callbacks write into them.
        intv(view);
        // Notice and banner requests run once per view creation, while user data is loaded in
        // onResume, which also runs after creation.
        getLdata();
        getdata();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only a user flagged by isload in sp has user data to fetch; the refresh repeats on every
        // resume so balance and bath state are reloaded after returning from another activity.
        if (sp.getBoolean("isload", false)) {
            userdata();
        }
    }
        /**
         * Binds every view field, routes the clickable views to this fragment's onClick, and sets
         * up the notice list and the ad banner; the views stay empty until the request callbacks
         * fill them.
         */
        public void intv (View view)
        {
            montext = (TextView) view.findViewById(R.id.montext);
            frist_count = (TextView) view.findViewById(R.id.frist_count);
            guide = (Button) view.findViewById(R.id.guide);
            recharge = (Button) view.findViewById(R.id.recharge);
            frist_text_location = (TextView) view.findViewById(R.id.frist_text_location);
            progress = (ArcProgressbar) view.findViewById(R.id.progress);
            list = (MyListView) view.findViewById(R.id.list);

            off = (ImageView) view.findViewById(R.id.off);
            on = (ImageView) view.findViewById(R.id.on);
            off.setOnClickListener(this);
            on.setOnClickListener(this);
            guide.setOnClickListener(this);
            recharge.setOnClickListener(this);
            frist_text_location.setOnClickListener(this);
            fMLAdapter = new FMLAdapter(getActivity(), flItems);
            list.setAdapter(fMLAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Any notice row opens Detail with no extras, so the tapped position is not
                    // passed on.
                    Intent intent = new Intent(getActivity(), Detail.class);
                    startActivity(intent);

                }
            });
            convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
            // Each page transition takes 1200 ms, and manual paging lets the user swipe between
            // pages.
            convenientBanner.setScrollDuration(1200);
            convenientBanner.setManualPageable(true);
            //设置指示器的图片
            convenientBanner.setPageIndicator(new int[]{R.mipmap.banner_dian_blur, R.mipmap.banner_dian_focus});
            convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });
        }

        @Override
        public void onClick (View v){
            // The off view begins a bath and the on view ends one; both only open a request or
            // dialog, and the visible state changes in the server callbacks.
            switch (v.getId()) {
                case R.id.frist_text_location:
                    Intent intent2 = new Intent(getActivity(), Myinfo_school.class);
                    startActivity(intent2);
                    break;
                case R.id.off:
                    // Starting needs the room's meter list first, so this goes through getUserNum
                    // instead of opening a dialog directly.
                    dialo();
                    break;
                case R.id.on:
                    finshDialog();
                    break;
                case R.id.guide:
                    Intent intent = new Intent(getActivity(), Guide.class);
                    startActivity(intent);
                    break;
                case R.id.recharge:
                    Intent intent1 = new Intent(getActivity(), Recharge.class);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
        private void ShowDialog () {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("确定现在去洗澡吗？");
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.create().show();
        }

        /**
         * Start flow entry; which dialog follows depends on how many meters getUserNum receives.
         */
        public void dialo () {
            getUserNum();

        }

        /**
         * The positive button only dismisses; the negative button sends the stop request with the
         * current batch_no.
         */
        private void finshDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("确定现在结束洗澡吗？");
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getUserWatchend();
                }
            });
            builder.create().show();
        }
        /**
         * num is final so the button listener can capture it, and confirming sends it to
         * getUserWatch; getUserNum opens this directly when the room has exactly one meter.
         */
        private void StarDialog(final String num) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("确定现在开始洗澡吗？");
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    getUserWatch(num);


                     }
            });
            builder.create().show();
        }

        /**
         * Loads the user profile and spreads it over the screen and MyApplication. Status 1 fills
         * balance, location, bath buttons and stored ids; status 0 toasts the server message; any
         * other status is treated as an expired login and replaces the activity with Load.
         */
        private void userdata () {
            // Reads the token again with default "0" instead of using the token field, so a token
            // saved after view creation is used here.
            String savedToken = sp.getString("token", "0");
            OkHttpUtils.post(BaseUrl.user_info_get)
                    .params("token", savedToken)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            System.out.println("-------->获取用户资料=" + s);
                            // The reply can arrive after the fragment is detached; without an
                            // activity the toasts and intents below would have no context.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject js = new JSONObject(s);
                                String status = js.getString("status");
                                if (status.equals("1")) {
                                    // Every key is read with getString, so one missing key throws
                                    // JSONException and skips the rest of the screen update.
                                    JSONObject info = js.getJSONObject("value").getJSONObject("info");
                                    String balance = info.getString("balance");
                                    String iswatch = info.getString("iswatch");
                                    String cityid = info.getString("cityid");
                                    String schoolid = info.getString("schoolid");
                                    String flatid = info.getString("flatid");
                                    String buildingid = info.getString("buildingid");
                                    String floorid = info.getString("floorid");
                                    String roomid = info.getString("roomid");
                                    String temperature = info.getString("temperature");
                                    mapp.setTempera(temperature);
                                    String money = info.getString("money");
                                    // money drives the text balance line, while balance below
                                    // feeds the arc and the count label.
                                    montext.setText("当前余额:"+money+"元");
                                    mapp.setMoney(money);
                                    String school = info.getString("school");
                                    String flat = info.getString("flat");
                                    String building = info.getString("building");
                                    String floorname = info.getString("floorname");
                                    String room = info.getString("room");

                                    // The location label joins the flat, building, floor and room
                                    // names with no separator; the school name is stored
                                    // separately.
                                    String location = flat + building + floorname + room;
                                    mapp.setRetxt(location);
                                    mapp.setSchool(school);

                                    frist_text_location.setText(location);

                                    mapp.setIsbath(iswatch);
                                    batch_no = info.getString("batch_no");
                                    mapp.setBatch_no(batch_no);
                                    String cardnumber = info.getString("cardnumber");
                                    String cardstatus = info.getString("cardstatus");
                                    // iswatch 0 means no session, so the start view shows and the
                                    // stop view and money text hide; 1 shows the reverse. Any
                                    // other value leaves the visibility as it was.
                                    if (iswatch.equals("0")) {
                                        off.setVisibility(View.VISIBLE);
                                        on.setVisibility(View.GONE);
                                        montext.setVisibility(View.GONE);

                                    } else if (iswatch.equals("1")) {
                                        off.setVisibility(View.GONE);
                                        on.setVisibility(View.VISIBLE);
                                        montext.setVisibility(View.VISIBLE);
                                    }

                                    // Balance is parsed as a float and truncated for the arc, so
                                    // "12.75" gives 12, while the count label shows the original
                                    // string plus the unit from MyApplication. A non-numeric
                                    // balance throws NumberFormatException, which the
                                    // JSONException catch below does not handle.
                                    int bala = (int) Float.parseFloat(balance);
                                    progress.addProgress(bala);
                                    frist_count.setText(balance + mapp.getUnit());
                                    mapp.setCityId(cityid);
                                    mapp.setSchoolid(schoolid);
                                    mapp.setFlatid(flatid);
                                    mapp.setBuildingid(buildingid);
                                    mapp.setFloorid(floorid);
                                    mapp.setRoomid(roomid);
                                    mapp.setBalance(balance);

                                } else if (status.equals("0")) {
                                    String msg = js.getString("msg");
                                    ToastUtils.toast(getActivity(), msg);
                                } else {
                                    // Any status other than 1 or 0 sends the user to Load and
                                    // finishes the host activity, so returning does not reopen
                                    // this screen.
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

        //轮播图
        public void getdata () {
            OkHttpUtils.post(BaseUrl.page_ads)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                            System.out.println("--------->获取轮播数据==" + result);
                            try {
                                JSONObject js = new JSONObject(result);
                                String status = js.getString("status");
                                if (status.equals("1")) {
                                    JSONArray info = js.getJSONObject("value").getJSONArray("info");
                                    // Both lists are cleared so a repeated call replaces the pages
                                    // instead of appending to them.
                                    itemfs.clear();
                                    pictures.clear();
                                    for (int i = 0; i < info.length(); i++) {
                                        JSONObject jo = info.getJSONObject(i);
                                        String title = jo.getString("title");
                                        String picurl = jo.getString("picurl");
                                        String link = jo.getString("link");
                                        ItemF item = new ItemF(title, picurl, link);
                                        itemfs.add(item);
                                    }
                                    for (int j = 0; j < itemfs.size(); j++) {
                                        String picture = itemfs.get(j).getPicurl();
                                        pictures.add(picture);
                                    }
                                    // The picture URLs are copied into an array and wrapped by
                                    // Arrays.asList, which gives a fixed-size list backed by pictureUrls.
                                    // The banner gets one page per ad, in server order.
                                    pictureUrls = new String[pictures.size()];
                                    for (int i = 0; i < pictures.size(); i++) {
                                        pictureUrls[i] = pictures.get(i);
                                    }
                                    networkImages = Arrays.asList(pictureUrls);
                                   // The creator returns a new NetworkImageHolderView each time
                                   // the banner asks for a page holder.
                                   convenientBanner.setPages ( new CBViewHolderCreator<NetworkImageHolderView>() {
                                        @Override
                                        public NetworkImageHolderView createHolder() {
                                            return new NetworkImageHolderView();
                                        }
                                    }, networkImages);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        //首页通知公告
        public void getLdata () {
            OkHttpUtils.post(BaseUrl.page_sysnotice)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            System.out.println("-------->page_sysnotice=" + s);
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject js = new JSONObject(s);
                                String status = js.getString("status");
                                if (status.equals("1")) {
                                    // Cleared before parsing; if a key is then missing, the
                                    // exception skips the notify call, so the adapter is not told
                                    // about the cleared list.
                                    flItems.clear();
                                    JSONObject info = js.getJSONObject("value").getJSONObject("info");
                                    String id = info.getString("id");
                                    String title = info.getString("title");
                                    String content = info.getString("content");
                                    String addtime = info.getString("addtime");
                                    String outline = info.getString("outline");
                                    String picurl = info.getString("picurl");
                                    FLItem flItem = new FLItem(id, title, content, addtime, outline, picurl);
                                    // gd's one flag defaults to true, so the notice is listed
                                    // unless that flag has been stored as false; the notify call
                                    // that follows also removes a previously shown row.
                                    if (gd.getBoolean("one", true)) {
                                        flItems.add(flItem);
                                    }
                                    fMLAdapter.notifyDataSetChanged();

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

        //请求所有水表
        public void getUserNum () {
            OkHttpUtils.post(BaseUrl.user_getroomwm)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            System.out.println("-------->请求所有水表=" + s);
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject js = new JSONObject(s);
                                String status = js.getString("status");
                                if (status.equals("1")) {
                                    JSONObject value = js.getJSONObject("value");
                                    JSONArray ja = value.getJSONArray("list");
                                    // Cleared so the tiles and their position lookups match only
                                    // the latest reply.
                                    bTitems.clear();
                                    for (int i=0;i<ja.length();i++)
                                    {
                                        JSONObject ji=ja.getJSONObject(i);
                                        String wm_id = ji.getString("wm_id");
                                        String wm_number = ji.getString("wm_number");
                                        // The meter's own status field is kept as stype and
                                        // printed on its tile.
                                        String stype = ji.getString("status");
                                        String temperature = ji.getString("temperature");
                                        BTitem bTitem=new BTitem(wm_id,wm_number,stype,temperature);
                                        bTitems.add(bTitem);
                                    }
                                    if(bTitems.size()==0)
                                    {
                                        ToastUtils.toast(getActivity(),"暂无水表");
                                    }else if (1==bTitems.size())
                                    {
                                        StarDialog(bTitems.get(0).getWm_number());
                                    }else
                                        {
                                    // The dialog is shown before setContentView because
                                    // AlertDialog builds its own content when first shown, which
                                    // would replace a layout set earlier.
                                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();//创建对话框
                                            dialog.show();
                                            // These attributes are applied to the host activity's
                                            // window, not to the dialog's window.
                                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                            lp.alpha = 1.0f;
                                            lp.dimAmount = 1.0f; //最外层View中背景的亮暗

                                            getActivity().getWindow().setAttributes(lp);

                                    dialog.getWindow().setContentView(R.layout.tobath);
                                    // layout and mHorizontalScrollView are rebound to the new
                                    // dialog's views each time the picker opens.
                                    layout = (LinearLayout)dialog.getWindow().findViewById(R.id.lay);
                                    mHorizontalScrollView = (HorizontalScrollView) dialog.getWindow().findViewById(R.id.hscroll);
                                            // FILL_PARENT is the older name of MATCH_PARENT, so
                                            // the row spans the dialog width and the tiles are
                                            // centred horizontally.
                                            FrameLayout.LayoutParams ltp = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                            layout.setLayoutParams(ltp);
                                            layout.setGravity(Gravity.CENTER_HORIZONTAL);
                                    // 设置布局内容
                                    for (int i = 0; i < bTitems.size(); i++) {

                                        LinearLayout lin = new LinearLayout(getActivity());
                                        lin.setOrientation(LinearLayout.VERTICAL);
                                        lin.setGravity(Gravity.CENTER);
                                        // Gives each tile a distinct id from the 1000 base,
                                        // following the meter order in the reply.
                                        lin.setId(_id + i);

                                        TextView statusView = new TextView(getActivity());
                                        statusView.setBackgroundResource(R.mipmap.we);

                                        // Status tile is 80 dp square, converted to pixels by
                                        // DensityUtil; its text is the meter status on one line
                                        // and the temperature with a degree sign below, for
                                        // example 40 followed by ℃.
                                        ViewGroup.LayoutParams mp = new ViewGroup.LayoutParams(DensityUtil.dip2px(getActivity(),80.0f), DensityUtil.dip2px(getActivity(),80.0f));
                                        statusView.setLayoutParams(mp);

                                        statusView.setText(bTitems.get(i).getStype()+"\n"+bTitems.get(i).getTemperature() + "℃");
                                        statusView.setTextColor(getResources().getColor(R.color.black));
                                        statusView.setGravity(Gravity.CENTER);
                                        //水表编号
                                        TextView txt = new TextView(getActivity());
                                        txt.setText(bTitems.get(i).getWm_number());
                                        txt.setGravity(Gravity.CENTER);
                                        //添加组件
                                        lin.addView(statusView);
                                        lin.addView(txt);
                                        lin.setPadding(20, 10, 20, 10);
                                        layout.addView(lin);

                                        // Copied into a final local so each listener keeps its own
                                        // index; a tap starts that meter and closes the picker
                                        // without a further confirmation.
                                        final int position = i;
                                        lin.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getUserWatch(bTitems.get(position).getWm_number());
                                                dialog.dismiss();
                                            }
                                        });
                                    }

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

        //开始洗澡
        public void getUserWatch (String num)
        {
            OkHttpUtils.post(BaseUrl.user_start)
                    .params("token", token)
                    .params("number",num)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            System.out.println("-------->开始洗澡返回结果=" + s);
                            try {
                                JSONObject js = new JSONObject(s);
                                String status = js.getString("status");
                                if (status.equals("1")) {
                                    montext.setVisibility(View.VISIBLE);
                                    on.setVisibility(View.VISIBLE);
                                    off.setVisibility(View.GONE);
                                    JSONObject value = js.getJSONObject("value");
                                    batch_no = value.getString("batch_no");
                                    mapp.setBatch_no(batch_no);
                                    mapp.setIsbath("1");
                                } else if (getActivity() != null) {
                                    String msg = js.getString("msg");
                                    ToastUtils.toast(getActivity(), msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

        }
        // 结束洗澡
        public void getUserWatchend () {
            OkHttpUtils.post(BaseUrl.user_stop)
                    .params("token", token)
                    .params("batch_no", batch_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            System.out.println("-------->结束洗澡调用接口=" + s);
                            try {
                                JSONObject js = new JSONObject(s);
                                String status = js.getString("status");
                                if (status.equals("1")) {
                                    montext.setVisibility(View.GONE);
                                    on.setVisibility(View.GONE);
                                    off.setVisibility(View.VISIBLE);
                                    mapp.setIsbath("0");
                                } else if (getActivity() != null) {
                                    String msg = js.getString("msg");
                                    ToastUtils.toast(getActivity(), msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            /**
             * 停止定位服务
             */
            mapp.getmLocClient().stop();
        }
    }
