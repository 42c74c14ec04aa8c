/*
 * Shows a screen with an image banner, a two-page month picker and a list of account records for
 * one month, filled by two POST requests that both send the stored login token. On creation it
 * takes the current month, builds the list with its two headers, then asks for the banner pictures
 * and for the current month's records. Each month button asks again for its own month. Records
 * always land in the one shared arrayList, which every adapter built here wraps, so the response
 * handler only has to clear, refill and notify it. Which picker page last had a choice is kept in
 * the application object as mont1 (first page) and mont2 (second page), and swiping between the
 * pages reads these to reset highlights. In either response, a status other than "1" or "0" sends
 * the user to the Load activity and finishes the host activity.
 */
package com.example.administrator.bathe.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.administrator.bathe.Activity.Load;
import com.example.administrator.bathe.Adapter.Balance_Adapter;
import com.example.administrator.bathe.Adapter.MyPgAdapter;
import com.example.administrator.bathe.Entity.Balances;
import com.example.administrator.bathe.Entity.ItemF;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.ImageCycleView;
import com.example.administrator.bathe.View.ToastUtils;
import com.example.administrator.bathe.util.NetworkImageHolderView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the single click listener for all twelve month buttons; initView1 and
 * initView2 register it, and onClick tells them apart by view id.
 */
public class ThreeF extends Fragment implements View.OnClickListener{
    /**
     * Carries two header views above the records, the banner layout and the picker with totals, so
     * list positions 0 and 1 are headers.
     */
    ListView listview ;
    private Balance_Adapter adapter;
    private ImageCycleView.ImageCycleViewListener imageCycleViewListener1;
    /**
     * viewPage comes from the fragment layout; viewPage1 sits in the second list header and pages
     * over the two month layouts in views.
     */
    private ViewPager viewPage , viewPage1;
    private ConvenientBanner lunbo_images;
    private MyPgAdapter myPageAdapter;
    /**
     * Month number as text from the last clicked button, e.g. "10"; it is not read back anywhere
     * in this class.
     */
    public String month;
    LinearLayout nodata_linear;
    /**
     * Read once in onCreateView; if the key is absent the empty default is still sent with both
     * requests.
     */
    String token;
    /**
     * three_aacount and three_number show the recharge and payment totals. now_text_month and
     * one_month to five_month live on the first picker page, seven_month to twe_month on the
     * second; the month a button shows is set from mon, not from its name.
     */
    private TextView
            three_aacount,
            three_number,
            now_text_month,
            one_month,
            two_month,
            three_month,
            four_month,
            five_month,
            eight_month,
            nine_month,
            ten_month,
            elev_month,
            seven_month,
            twe_month;
    /**
     * Shown only while the list is scrolled past its first header, see the scroll listener in
     * initView.
     */
    private LinearLayout three_invis;
    /**
     * The application's shared preferences, read for the token and written with each month's
     * totals.
     */
    SharedPreferences sp;


    /**
     * networkImages is a fixed-size list backed by pictureUrls; both are rebuilt on every
     * successful banner response.
     */
    List<String> networkImages ;
    String[] pictureUrls;
    /**
     * Application object that holds the picker flags mont1 and mont2 and the latest monthly
     * totals.
     */
    MyApplication mapp;
    /**
     * After getViews it holds exactly two pages: the first-half layout, then the second-half
     * layout.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Shared by every Balance_Adapter this class creates; getMoathData clears and refills it in
     * place.
     */
    private  ArrayList<Balances> arrayList = new ArrayList<>();
    /**
     * Holds title, picture URL and link per banner, in server order.
     */
    private List<ItemF> banners = new ArrayList<>();
    /**
     * Current month from 1 to 12; it decides the button labels and the first month requested.
     */
    int mon = 0;


    /**
     * Builds the view and starts both requests. The order matters: mon must be set before
     * initView, because initView1 and initView2 choose the button labels from it, and initView
     * must run before the requests, since their callbacks write to the adapter, the header text
     * views and nodata_linear that it creates.
     */
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.threefl,null,false);
        // The cast holds only if the app's Application class is MyApplication.
        mapp = (MyApplication)getActivity().getApplication();
        sp = mapp.getSp();
        token = sp.getString("token", "");
        // Calendar.MONTH counts from 0, so mon adds 1 to it; in March MONTH is 2 and mon becomes
        // 3.
        Calendar calendar = Calendar.getInstance();
        //获取系统的日期
        //当前月
        mon = calendar.get(Calendar.MONTH) + 1;
        initView(view);
        getData();
        // The first records load is for the current month, sent as text, e.g. "3".
        getMoathData(mon+"");

        return view;
    }

    /**
     * Finds the views, attaches the adapter and both list headers, sets up the banner, builds the
     * two picker pages, and wires the scroll and page listeners that keep the highlights
     * consistent.
     */
    public void initView(View view){
        viewPage = (ViewPager)view.findViewById(R.id.viewPage);
        listview = (ListView)view.findViewById(R.id.listview);
        three_invis = (LinearLayout)view.findViewById(R.id.three_invis);
        nodata_linear = (LinearLayout)view.findViewById(R.id.nodata_linear);

        // The adapter wraps arrayList itself, so later refills reach it without a new adapter.
        adapter=new Balance_Adapter(getContext(),arrayList);
        listview.setAdapter(adapter);

        // Inflated with no parent and added as the first header; the banner below is looked up in
        // the fragment layout, not in this header.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.three_tou, null);
        listview.addHeaderView(header);
        lunbo_images = (ConvenientBanner) view.findViewById(R.id.lunbo_images);
        // Sets the page-change scroll duration to 1200, lets the user swipe pages by hand, and
        // gives the indicator its two dot drawables, one for unselected pages and one for the
        // current one.
        lunbo_images.setScrollDuration(1200);
        lunbo_images.setManualPageable(true);
        lunbo_images.setPageIndicator(new int[]{R.mipmap.banner_dian_blur, R.mipmap.banner_dian_focus});
        // Taps on a banner page do nothing here; the links parsed in getData are kept only in
        // banners.
        lunbo_images.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

        // Must run before the pager adapter is built, since it fills views, and before the page
        // listeners, which touch the month text views it assigns.
        getViews();
        View head1 = View.inflate(getContext(), R.layout.three_tou1, null);
        viewPage1 = (ViewPager)head1.findViewById(R.id.viewPage1);
        three_aacount = (TextView) head1.findViewById(R.id.three_aacount);
        three_number = (TextView) head1.findViewById(R.id.three_number);


        // A view has one parent, so only viewPage1 pages over the two inflated layouts.
        myPageAdapter = new MyPgAdapter(views);
        // viewPage1's page 0 is the first-half layout and page 1 the second-half layout, matching
        // the order in which getViews adds them.
        viewPage1.setAdapter(myPageAdapter);

        // This second header holds the picker and the totals, so it sits at list position 1.
        listview.addHeaderView(head1);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                     @Override
                     public void onScrollStateChanged(AbsListView view, int scrollState) {

                     }
                     @Override
                     public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                         // firstVisibleItem counts headers, so 0 means the banner header is still
                         // at the top; once it scrolls off (1 or more), three_invis appears and
                         // stays until the list returns to the top.
                         if(firstVisibleItem >= 1){
                             three_invis.setVisibility(View.VISIBLE);
                         }else{
                             three_invis.setVisibility(View.GONE);
                         }
                     }
                 });

                //图片轮播的监听
        imageCycleViewListener1 = new ImageCycleView.ImageCycleViewListener() {
            //显示图片的网络请求
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                    ImageLoader.getInstance().displayImage(imageURL, imageView);
            }
            //显示图片的点击事件
            @Override
            public void onImageClick(int position, View imageView) {

            }
        };

        //改变viewpager的滑动监听
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
			
			//判断viewpager的哪一面
            @Override
            public void onPageSelected(int position) {
                // Only clears a flag in the application object: mont1 on page 0, mont2 on any
                // other page. Button colors are not touched here.
                if (position == 0) {
                    mapp.mont1 = "";
                } else {
                    mapp.mont2 = "";
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //改变viewpager的滑动监听
        viewPage1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
			
			 //判断viewpager的哪一面
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPageSelected(int position) {
                // Entering a page clears that page's own flag. If the other page's flag is set, a
                // month was picked there, so all six buttons of this page are reset to black on
                // haha1 and that flag is cleared too, so the reset happens once per choice.
                if (position == 0) {
                    mapp.setMont1("");
                    // Example: pick "8月" on page 1 (mont2 = "8"), swipe to page 0; mont2 is not
                    // empty, so the earlier page-0 highlight is removed.
                    if (!mapp.getMont2().equals("")) {
                        five_month.setTextColor(Color.BLACK);
                        five_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        one_month.setTextColor(Color.BLACK);
                        one_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        now_text_month.setTextColor(Color.BLACK);
                        now_text_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        two_month.setTextColor(Color.BLACK);
                        two_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        three_month.setTextColor(Color.BLACK);
                        three_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        four_month.setTextColor(Color.BLACK);
                        four_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        mapp.setMont2("");
                    }

                } else {
                    // Mirror case for page 1: its own flag mont2 is cleared, and a pending
                    // first-page choice in mont1 resets the six second-page buttons.
                    mapp.setMont2("");
                    if (!mapp.getMont1().equals("")) {
                        twe_month.setTextColor(Color.BLACK);
                        twe_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        eight_month.setTextColor(Color.BLACK);
                        eight_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        nine_month.setTextColor(Color.BLACK);
                        nine_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        ten_month.setTextColor(Color.BLACK);
                        ten_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        elev_month.setTextColor(Color.BLACK);
                        elev_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        seven_month.setTextColor(Color.BLACK);
                        seven_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                        mapp.setMont1("");
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    /**
     * Posts the token to the banner endpoint and, on status "1", rebuilds banners and hands only
     * the picture URLs to the banner view; status "0" shows the server message, and any other
     * status leaves the screen.
     */
    private void getData() {
        OkHttpUtils.post(BaseUrl.page_zdads)//
                .params("token", token)
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("-------->page_ads=" + s);
                        // The response can arrive after the fragment is detached; with no activity
                        // there is nothing to update, so the callback stops.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            String status = js.getString("status");
                            if (status.equals("1")) {
                                JSONObject value = js.getJSONObject("value");
                                // A missing "value" or "info" key throws JSONException; it is
                                // caught below and the banner keeps its earlier pages.
                                JSONArray info = value.getJSONArray("info");
                                // banners is cleared first so a repeated response does not append the
                                // same banners again.
                                banners.clear();

                                // Every item needs "title", "picurl" and "link"; a missing key
                                // stops the loop with banners filled only partway, and setPages is
                                // not reached.
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject in = info.getJSONObject(i);
                                    String tittle = in.getString("title");
                                    String picurl = in.getString("picurl");
                                    String link = in.getString("link");
                                    ItemF itemF = new ItemF(tittle, picurl, link);
                                    banners.add(itemF);
                                }
                                // Only the picture URLs go to the banner, in server order; title
                                // and link stay in banners.
                                pictureUrls = new String[banners.size()];
                                // Example: three items give pictureUrls of length 3, with index 0
                                // holding the first item's picurl.
                                for (int j = 0; j < banners.size(); j++) {
                                    pictureUrls[j] = banners.get(j).getPicurl();
                                }
                                networkImages = Arrays.asList(pictureUrls);
                                // Replaces the banner pages with the new URL list; the factory
                                // gives one NetworkImageHolderView per page to draw each picture.
                                lunbo_images.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                    @Override
                                    public NetworkImageHolderView createHolder() {
                                        return new NetworkImageHolderView();
                                    }
                                }, networkImages);

                            } else if (status.equals("0")) {
                                // Status "0": the server's message is shown as a toast and nothing
                                // else changes.
                                String msg = js.getString("msg");
                                ToastUtils.toast(getActivity(), msg);
                            } else {
                                // Any other status counts as an expired login: toast "login timed
                                // out, please log in again", open Load, and finish the current
                                // activity so it is not returned to.
                                ToastUtils.toast(getActivity(), "登录超时,请重新登录");
                                Intent intent = new Intent(getActivity(), Load.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged; the screen keeps what it showed
                            // before.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the token and a month number, then on status "1" replaces the records with that
     * month's items, shows and stores the recharge and payment totals, and toggles the empty-state
     * view. Status handling for "0" and other values is the same as in getData.
     */
    private void getMoathData(String month) {
        OkHttpUtils.post(BaseUrl.log_moneylist)//
                .params("token", token)
                .params("month",month)
                .execute(new StringCallback() {

					@Override
					public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
						System.out.println("-------->本月信息===" + s);
						// Skips all UI work when the fragment is no longer attached.
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject js = new JSONObject(s);
							String status = js.getString("status");
							if (status.equals("1")) {
								// The list is cleared only on status "1"; on any other status it
								// keeps the previous month's rows.
								arrayList.clear();
								JSONObject value = js.getJSONObject("value");
								JSONObject info = value.getJSONObject("info");
								String rechargtotal = info.getString("rechargtotal");
								String paytotal = info.getString("paytotal");
								// The totals are kept in the application object as raw strings,
								// including the text "null".
								mapp.setRechargtotal(rechargtotal);
								mapp.setPaytotal(paytotal);
								// The server's "null" text is shown as "0"; e.g. rechargtotal
								// "null" gives "0", while "25.00" is shown as is.
								if (rechargtotal.equals("null")) {
									three_aacount.setText("0");
								} else {
									three_aacount.setText(rechargtotal);
								}
								if (paytotal.equals("null")) {
									three_number.setText("0");
								} else {
									three_number.setText(paytotal);
								}
								// Each object in "item" must carry all seven keys; a missing one
								// throws, and the rows added so far stay in the list without a
								// notify.
								JSONArray item = info.getJSONArray("item");
								for (int i = 0; i < item.length(); i++) {
									JSONObject in = item.getJSONObject(i);
									String id = in.getString("id");
									String userid = in.getString("userid");
									String type = in.getString("type");
									String title = in.getString("title");
									String money = in.getString("money");
									String paycode = in.getString("paycode");
									String addtime = in.getString("addtime");
									Balances record = new Balances(id, userid, type, title, money, paycode, addtime);
									arrayList.add(record);
								}
								// The totals are written to preferences for every month, an empty
								// one too.
								SharedPreferences.Editor editor=sp.edit();
								// The stored values are the raw strings, so "null" is written as
								// the text "null".
								editor.putString("rechargtotal",rechargtotal);
								editor.putString("paytotal",paytotal);
								// commit writes synchronously on the calling thread and returns a
								// success flag.
								editor.commit();
								// An empty "item" array shows nodata_linear; any row hides it.
								if (arrayList.size() == 0) {
									nodata_linear.setVisibility(View.VISIBLE);

								} else {
									nodata_linear.setVisibility(View.GONE);
								}
                                // Whichever adapter onClick last set on the list wraps this same
                                // arrayList, so this one notify refreshes the visible rows.
                                adapter.notifyDataSetChanged();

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

    /**
     * Rebuilds the two picker pages, first half then second half, and assigns the twelve month
     * text views through initView1 and initView2.
     */
    public void getViews() {

        // A view built again (onCreateView after the old view was destroyed) starts from no pages.
        views.clear();
        // Both layouts are inflated with no parent so that viewPage1's adapter can attach them.
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.afragment, null);
        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.bfragment, null);
        views.add(view1);
        views.add(view2);
        initView1(view1);
        initView2(view2);

    }
    /**
     * Binds the first picker page: now_text_month stands for the current month, and the other five
     * buttons show months 1 to 6 without the current one.
     */
    public void initView1(View view){

        now_text_month = (TextView) view.findViewById(R.id.now_text_month);
        one_month = (TextView) view.findViewById(R.id.one_month);
        two_month = (TextView) view.findViewById(R.id.two_month);
        three_month = (TextView) view.findViewById(R.id.three_month);
        four_month = (TextView) view.findViewById(R.id.four_month);
        five_month = (TextView) view.findViewById(R.id.five_month);

        now_text_month.setOnClickListener(this);
        one_month.setOnClickListener(this);
        two_month.setOnClickListener(this);
        three_month.setOnClickListener(this);
        four_month.setOnClickListener(this);
        five_month.setOnClickListener(this);
        // Example: mon = 3 gives 1月, 2月, 4月, 5月, 6月, since March is already covered by
        // now_text_month.
        switch (mon) {
            case 1:
                one_month.setText("2月");
                two_month.setText("3月");
                three_month.setText("4月");
                four_month.setText("5月");
                five_month.setText("6月");
                break;
            case 2:
                one_month.setText("1月");
                two_month.setText("3月");
                three_month.setText("4月");
                four_month.setText("5月");
                five_month.setText("6月");
                break;
            case 3:
                one_month.setText("1月");
                two_month.setText("2月");
                three_month.setText("4月");
                four_month.setText("5月");
                five_month.setText("6月");
                break;
            case 4:
                one_month.setText("1月");
                two_month.setText("2月");
                three_month.setText("3月");
                four_month.setText("5月");
                five_month.setText("6月");
                break;
            case 5:
                one_month.setText("1月");
                two_month.setText("2月");
                three_month.setText("3月");
                four_month.setText("4月");
                five_month.setText("6月");
                break;
            // Covers mon from 6 to 12: the buttons show 1月 to 5月. For June, now_text_month covers
            // 6; for July to December, 6月 moves to the second page.
            default:
                one_month.setText("1月");
                two_month.setText("2月");
                three_month.setText("3月");
                four_month.setText("4月");
                five_month.setText("5月");
                break;
        }

    }
	
	//月份按钮的点击事件
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // Each month button turns its month label into a number, highlights itself in white on
        // haha and the other buttons of its own page in black on haha1, sets a fresh adapter,
        // requests that month, and records the choice in mont1 (first page) or mont2 (second
        // page). Buttons on the other page are reset only later, when the user swipes there.
        switch (v.getId()) {
            // The current-month button takes mon directly instead of parsing a label.
            case R.id.now_text_month:
                month = mon + "";
                // setOnClickListener makes the view clickable, so this branch runs unless the view
                // is set unclickable elsewhere.
                if (now_text_month.isClickable()) {
                    now_text_month.setTextColor(Color.WHITE);
                    now_text_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    one_month.setTextColor(Color.BLACK);
                    one_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    two_month.setTextColor(Color.BLACK);
                    two_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    three_month.setTextColor(Color.BLACK);
                    three_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    four_month.setTextColor(Color.BLACK);
                    four_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    five_month.setTextColor(Color.BLACK);
                    five_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                // The new adapter wraps the same arrayList, so the previous month's rows stay
                // visible until the response refills the list.
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                // The request is asynchronous; the flag below is set before any reply arrives.
                getMoathData(month);
                mapp.setMont1(month);
                break;
            case R.id.one_month:
                String oneLabel = one_month.getText().toString();
                // The label is cut at its first "月": for "10月", indexOf gives 2, substring(2) is
                // "月", and replacing that with "" leaves "10". A label without "月" would make
                // substring(-1) throw, but initView1 and initView2 give every label one.
                month = oneLabel.replace(oneLabel.substring(oneLabel.indexOf("月"), oneLabel.length()), "");
                if (one_month.isClickable()) {
                    one_month.setTextColor(Color.WHITE);
                    one_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    now_text_month.setTextColor(Color.BLACK);
                    now_text_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    two_month.setTextColor(Color.BLACK);
                    two_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    three_month.setTextColor(Color.BLACK);
                    three_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    four_month.setTextColor(Color.BLACK);
                    four_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    five_month.setTextColor(Color.BLACK);
                    five_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                mapp.setMont1(month);
                break;
            case R.id.two_month:
                String twoLabel = two_month.getText().toString();
                month = twoLabel.replace(twoLabel.substring(twoLabel.indexOf("月"), twoLabel.length()), "");
                if (two_month.isClickable()) {
                    two_month.setTextColor(Color.WHITE);
                    two_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    one_month.setTextColor(Color.BLACK);
                    one_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    now_text_month.setTextColor(Color.BLACK);
                    now_text_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    three_month.setTextColor(Color.BLACK);
                    three_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    four_month.setTextColor(Color.BLACK);
                    four_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    five_month.setTextColor(Color.BLACK);
                    five_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                mapp.setMont1(month);
                break;
            case R.id.three_month:
                String threeLabel = three_month.getText().toString();
                month = threeLabel.replace(threeLabel.substring(threeLabel.indexOf("月"), threeLabel.length()), "");
                if (three_month.isClickable()) {
                    three_month.setTextColor(Color.WHITE);
                    three_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    one_month.setTextColor(Color.BLACK);
                    one_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    now_text_month.setTextColor(Color.BLACK);
                    now_text_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    two_month.setTextColor(Color.BLACK);
                    two_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    four_month.setTextColor(Color.BLACK);
                    four_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    five_month.setTextColor(Color.BLACK);
                    five_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                mapp.setMont1(month);
                break;

            case R.id.four_month:
                String fourLabel = four_month.getText().toString();
                month = fourLabel.replace(fourLabel.substring(fourLabel.indexOf("月"), fourLabel.length()), "");
                if (four_month.isClickable()) {
                    four_month.setTextColor(Color.WHITE);
                    four_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    one_month.setTextColor(Color.BLACK);
                    one_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    now_text_month.setTextColor(Color.BLACK);
                    now_text_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    two_month.setTextColor(Color.BLACK);
                    two_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    three_month.setTextColor(Color.BLACK);
                    three_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    five_month.setTextColor(Color.BLACK);
                    five_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                mapp.setMont1(month);
                break;
            case R.id.five_month:
                String fiveLabel = five_month.getText().toString();
                month = fiveLabel.replace(fiveLabel.substring(fiveLabel.indexOf("月"), fiveLabel.length()), "");
                if (five_month.isClickable()) {
                    five_month.setTextColor(Color.WHITE);
                    five_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    one_month.setTextColor(Color.BLACK);
                    one_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    now_text_month.setTextColor(Color.BLACK);
                    now_text_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    two_month.setTextColor(Color.BLACK);
                    two_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    three_month.setTextColor(Color.BLACK);
                    three_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    four_month.setTextColor(Color.BLACK);
                    four_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                mapp.setMont1(month);
                break;
            // seven_month is the first button of the second page and shows 6月 or 7月, depending on
            // mon.
            case R.id.seven_month:
                String sevenLabel = seven_month.getText().toString();
                month = sevenLabel.replace(sevenLabel.substring(sevenLabel.indexOf("月"), sevenLabel.length()), "");
                if (seven_month.isClickable()) {
                    seven_month.setTextColor(Color.WHITE);
                    seven_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    eight_month.setTextColor(Color.BLACK);
                    eight_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    nine_month.setTextColor(Color.BLACK);
                    nine_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    ten_month.setTextColor(Color.BLACK);
                    ten_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    elev_month.setTextColor(Color.BLACK);
                    elev_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    twe_month.setTextColor(Color.BLACK);
                    twe_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                // Second-page choices set mont2, which viewPage1's listener checks when the user
                // swipes back to page 0.
                mapp.setMont2(month);
                break;

            case R.id.eight_month:
                String eightLabel = eight_month.getText().toString();
                month = eightLabel.replace(eightLabel.substring(eightLabel.indexOf("月"), eightLabel.length()), "");
                if (eight_month.isClickable()) {
                    eight_month.setTextColor(Color.WHITE);
                    eight_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    seven_month.setTextColor(Color.BLACK);
                    seven_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    nine_month.setTextColor(Color.BLACK);
                    nine_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    ten_month.setTextColor(Color.BLACK);
                    ten_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    elev_month.setTextColor(Color.BLACK);
                    elev_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    twe_month.setTextColor(Color.BLACK);
                    twe_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                mapp.setMont2(month);
                break;

            case R.id.nine_month:
                String nineLabel = nine_month.getText().toString();
                month = nineLabel.replace(nineLabel.substring(nineLabel.indexOf("月"), nineLabel.length()), "");
                // For this and the remaining second-page buttons, mont2 is set before the
                // highlight; the order has no effect, because nothing reads it in between.
                mapp.setMont2(month);
                if (nine_month.isClickable()) {
                    nine_month.setTextColor(Color.WHITE);
                    nine_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    eight_month.setTextColor(Color.BLACK);
                    eight_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    seven_month.setTextColor(Color.BLACK);
                    seven_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    ten_month.setTextColor(Color.BLACK);
                    ten_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    elev_month.setTextColor(Color.BLACK);
                    elev_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    twe_month.setTextColor(Color.BLACK);
                    twe_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                break;

            case R.id.ten_month:
                String tenLabel = ten_month.getText().toString();
                month = tenLabel.replace(tenLabel.substring(tenLabel.indexOf("月"), tenLabel.length()), "");
                mapp.setMont2(month);
                if (ten_month.isClickable()) {
                    ten_month.setTextColor(Color.WHITE);
                    ten_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    eight_month.setTextColor(Color.BLACK);
                    eight_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    nine_month.setTextColor(Color.BLACK);
                    nine_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    seven_month.setTextColor(Color.BLACK);
                    seven_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    elev_month.setTextColor(Color.BLACK);
                    elev_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    twe_month.setTextColor(Color.BLACK);
                    twe_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                break;

            case R.id.elev_month:
                String elevLabel = elev_month.getText().toString();
                month = elevLabel.replace(elevLabel.substring(elevLabel.indexOf("月"), elevLabel.length()), "");
                mapp.setMont2(month);
                if (elev_month.isClickable()) {
                    elev_month.setTextColor(Color.WHITE);
                    elev_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    eight_month.setTextColor(Color.BLACK);
                    eight_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    nine_month.setTextColor(Color.BLACK);
                    nine_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    ten_month.setTextColor(Color.BLACK);
                    ten_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    seven_month.setTextColor(Color.BLACK);
                    seven_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    twe_month.setTextColor(Color.BLACK);
                    twe_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                break;

            case R.id.twe_month:
                String tweLabel = twe_month.getText().toString();
                month = tweLabel.replace(tweLabel.substring(tweLabel.indexOf("月"), tweLabel.length()), "");
                mapp.setMont2(month);
                if (twe_month.isClickable()) {
                    twe_month.setTextColor(Color.WHITE);
                    twe_month.setBackground(getResources().getDrawable(R.drawable.haha));
                    eight_month.setTextColor(Color.BLACK);
                    eight_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    nine_month.setTextColor(Color.BLACK);
                    nine_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    ten_month.setTextColor(Color.BLACK);
                    ten_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    elev_month.setTextColor(Color.BLACK);
                    elev_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                    seven_month.setTextColor(Color.BLACK);
                    seven_month.setBackground(getResources().getDrawable(R.drawable.haha1));
                }
                adapter = new Balance_Adapter(getContext(), arrayList);
                listview.setAdapter(adapter);
                getMoathData(month);
                break;

        }
    }

    //下半年初始化
    private void initView2(View view) {

        // Binds the second picker page: its six buttons show months 6 to 12 without the current
        // month, so together with the first page and now_text_month each month from 1 to 12
        // appears once.
        seven_month = (TextView) view.findViewById(R.id.seven_month);
        eight_month = (TextView) view.findViewById(R.id.eight_month);
        nine_month = (TextView) view.findViewById(R.id.nine_month);
        ten_month = (TextView) view.findViewById(R.id.ten_month);
        elev_month = (TextView) view.findViewById(R.id.elev_month);
        twe_month = (TextView) view.findViewById(R.id.twe_month);
        // Logged on each rebuild of the second page, which happens whenever the fragment's view is
        // created again.
        System.out.println("---------->重新构建bm==");
        seven_month.setOnClickListener(this);
        eight_month.setOnClickListener(this);
        nine_month.setOnClickListener(this);
        ten_month.setOnClickListener(this);
        elev_month.setOnClickListener(this);
        twe_month.setOnClickListener(this);

        // Example: mon = 9 gives 6月, 7月, 8月, 10月, 11月, 12月, leaving September to now_text_month.
        switch (mon) {
            case 7:
                seven_month.setText("6月");
                eight_month.setText("8月");
                nine_month.setText("9月");
                ten_month.setText("10月");
                elev_month.setText("11月");
                twe_month.setText("12月");
                break;
            case 8:
                seven_month.setText("6月");
                eight_month.setText("7月");
                nine_month.setText("9月");
                ten_month.setText("10月");
                elev_month.setText("11月");
                twe_month.setText("12月");
                break;
            case 9:
                seven_month.setText("6月");
                eight_month.setText("7月");
                nine_month.setText("8月");
                ten_month.setText("10月");
                elev_month.setText("11月");
                twe_month.setText("12月");
                break;
            case 10:
                seven_month.setText("6月");
                eight_month.setText("7月");
                nine_month.setText("8月");
                ten_month.setText("9月");
                elev_month.setText("11月");
                twe_month.setText("12月");
                break;
            case 11:
                seven_month.setText("6月");
                eight_month.setText("7月");
                nine_month.setText("8月");
                ten_month.setText("9月");
                elev_month.setText("10月");
                twe_month.setText("12月");
                break;
            case 12:
                seven_month.setText("6月");
                eight_month.setText("7月");
                nine_month.setText("8月");
                ten_month.setText("9月");
                elev_month.setText("10月");
                twe_month.setText("11月");
                break;
            // Covers mon from 1 to 6, when month 6 or earlier is handled by the first page; here
            // the buttons show 7月 to 12月.
            default:
                seven_month.setText("7月");
                eight_month.setText("8月");
                nine_month.setText("9月");
                ten_month.setText("10月");
                elev_month.setText("11月");
                twe_month.setText("12月");
                break;

        }

    }

}
