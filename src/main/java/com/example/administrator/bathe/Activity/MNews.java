/*
 * Message screen built as an ExpandableListView with two groups. onCreate reads the login token
 * from the shared preferences, fills the group list in getDf, then calls getarray, which posts the
 * token to BaseUrl.page_usernotice. On status "1" the callback turns the type3 and type4 arrays
 * into UserNotItem lists and adds them to contents in group order. It then creates a new EXAdapter
 * from both lists; on any other status the server's msg is shown.
 */
package com.example.administrator.bathe.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.example.administrator.bathe.Adapter.EXAdapter;
import com.example.administrator.bathe.Entity.GItem;
import com.example.administrator.bathe.Entity.UserNotItem;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.BaseUrl;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MNews extends AppCompatActivity implements View.OnClickListener {
    //消息列表
    private ArrayList<GItem> arrayList = new ArrayList<>();
    /**
     * Child lists indexed like arrayList: index 0 holds the type3 items shown under the first
     * group, and index 1 holds the type4 items.
     */
    private ArrayList<ArrayList<UserNotItem>> contents = new ArrayList<>();
    private ExpandableListView exlist;
    private EXAdapter exAdapter;
    MyApplication mapp;
    SharedPreferences sp;
    /**
     * Second preferences object from MyApplication; only its "two" flag is read here, to decide
     * whether the item lists are shown.
     */
    SharedPreferences gd;
    /**
     * Stays empty when no login has stored a token; the request is still sent with the empty
     * value.
     */
    String token="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mnews);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        gd=mapp.getGd();
        token=sp.getString("token","");
        initView();
        // getDf runs first and synchronously, so the groups already exist when the asynchronous
        // response builds the adapter from arrayList.
        getDf();
        getarray();
    }

    private void initView() {
        ImageView news_back = (ImageView) findViewById(R.id.news_back);
        news_back.setOnClickListener(this);
        exlist = (ExpandableListView) findViewById(R.id.exlist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_back:
                finish();
                break;
        }
    }

    /**
     *
     * 请求条目内容
     */
    public void getarray(){
            // Cleared before posting because each successful response appends two lists; without
            // this, a repeat call would put four lists against two groups.
            contents.clear();
        OkHttpUtils.post(BaseUrl.page_usernotice)
                .params("token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("--------------->消息获取结果==="+s);
                        try {
                            JSONObject js=new JSONObject(s);
                            String status=js.getString("status");
                            if (status.equals("1")){
                                JSONObject value=js.getJSONObject("value");
                                JSONObject info=value.getJSONObject("info");
                                // Both values are read with getString, so the response must
                                // contain them; a missing key throws and no list is shown.
                                String unread3=info.getString("unread3");
                                String unread4=info.getString("unread4");
                                JSONArray type3=info.getJSONArray("type3");
                                JSONArray type4=info.getJSONArray("type4");
                                ArrayList<UserNotItem> atyp3=new ArrayList<>();
                                ArrayList<UserNotItem> atyp4=new ArrayList<>();
                                // Each element must carry all seven fields, with type as an int.
                                // One bad element throws before anything is added to contents, and
                                // the adapter is never set.
                                for (int i=0;i<type3.length();i++){
                                    JSONObject in=type3.getJSONObject(i);
                                    UserNotItem item;
                                    String id = in.getString("id");
                                    String title = in.getString("title");
                                    int type = in.getInt("type");
                                    String content = in.getString("content");
                                    String addtime = in.getString("addtime");
                                    String readtime = in.getString("readtime");
                                    String userid = in.getString("userid");
                                    item = new UserNotItem(id, title,type,content,addtime,readtime,userid);
                                    atyp3.add(item);
                                }
                                // Both groups check the same "two" flag, which defaults to true.
                                // If it is false, each group gets an empty child list, so the
                                // adapter still gets group and child lists of the same size.
                                contents.add(gd.getBoolean("two",true) ? atyp3 : new ArrayList<UserNotItem>());

                                // Same parsing as type3. A failure here leaves contents holding
                                // only the type3 list, and no adapter is set.
                                for (int d=0;d<type4.length();d++){
                                    JSONObject in=type4.getJSONObject(d);
                                    UserNotItem item;
                                    String id = in.getString("id");
                                    String title = in.getString("title");
                                    int type = in.getInt("type");
                                    String content = in.getString("content");
                                    String addtime = in.getString("addtime");
                                    String readtime = in.getString("readtime");
                                    String userid = in.getString("userid");
                                    item = new UserNotItem(id, title,type,content,addtime,readtime,userid);
                                    atyp4.add(item);
                                }
                                contents.add(gd.getBoolean("two",true) ? atyp4 : new ArrayList<UserNotItem>());
                                // A new adapter is built on each successful response instead of
                                // updating an existing one; it receives exactly two groups and two
                                // child lists.
                                exAdapter = new EXAdapter(MNews.this, arrayList, contents);
                                exlist.setAdapter(exAdapter);
                            }else {
                                // For any status other than "1", the server's msg is toasted and
                                // the list keeps its previous adapter, if it has one.
                                String msg=js.getString("msg");
                                ToastUtils.toast(MNews.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 添加类集合内容
     */
    public void getDf(){
        // Cleared first so repeated calls keep exactly two groups. Their order must match the
        // order in which getarray adds type3 and then type4.
        arrayList.clear();
        GItem gItem=new GItem("系统消息",0);
        GItem gItem1=new GItem("通知消息",1);
        arrayList.add(gItem);
        arrayList.add(gItem1);
    }
}
