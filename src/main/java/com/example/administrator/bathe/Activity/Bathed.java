/*
 * Hosts two fragments, BathFirst and BathTwo, in a ViewPager linked to a PagerSlidingTabStrip.
 * Swiping between pages is blocked, so the second page is reached only through setCurreatItem,
 * which nothing in this class calls itself. The token and schoolid read in onCreate are exposed
 * through public getters.
 */
package com.example.administrator.bathe.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.bathe.Entity.FLoItem;
import com.example.administrator.bathe.Fragment.BathFirst;
import com.example.administrator.bathe.Fragment.BathTwo;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.PagerSlidingTabStrip;
import com.example.administrator.bathe.View.StatusBarUtils;

public class Bathed extends AppCompatActivity {
    PagerSlidingTabStrip tabs;
    ViewPager pager;
    private FLoItem[] titles;
    FragmentManager fm;
    BathFirst bathFirst;
    BathTwo bathTwo;
    ImageView imaback;
    MyApplication mapp;
    SharedPreferences sp;
    MyAdapter myAdapter;
    String token="";
    String schoolid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bathing);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        token = sp.getString("token", "");
        schoolid = mapp.getSchoolid();

        // The two items share a name and differ only in their second argument; the length of this
        // array sets the page count.
        FLoItem floorItem = new FLoItem("请选择","1");
        FLoItem floorItem1 = new FLoItem("请选择","2");

        titles = new FLoItem[]{floorItem,floorItem1};
        initdata();

    }
    public void initdata(){
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        fm = getSupportFragmentManager();
        imaback = (ImageView) findViewById(R.id.imaback);
        myAdapter = new MyAdapter(fm, titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);
        pager.setOnTouchListener(new View.OnTouchListener() {   //拦截触摸事件，禁止手动滑动换页
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event before the ViewPager's own touch handling, so
                // drag gestures never move the page.
                return true;
            }
        });
        imaback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Builds pages lazily and caches them in the activity fields bathFirst and bathTwo, so
     * repeated getItem calls for one position return the same instance.
     */
    public  class MyAdapter extends FragmentPagerAdapter{



        FLoItem[] _titles;
        public MyAdapter(FragmentManager fm,FLoItem[] titles) {
            super(fm);
            this._titles = titles;


        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position].getName();
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, so getItem only sees positions 0 and 1
            // while the array holds two items.
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Stays null for any position above 1, which could only happen if titles grew without
            // a matching case here.
            Fragment fragment = null;
            switch (position){
                case 0:
                    if (bathFirst==null){
                        bathFirst = new BathFirst();
                    }
                    fragment = bathFirst;
                    break;
                case 1:
                    if (bathTwo==null){
                        bathTwo = new BathTwo();
                    }
                    fragment = bathTwo;
                    break;
            }
            return fragment;
        }
    }

    /**
     * Returns the value captured in onCreate; it is an empty string if no token was stored.
     */
    public String getToken() {
        return token;
    }

    public String getSchoolid() {
        return schoolid;
    }

    //    切换到第二页
    public void setCurreatItem(){
        // Changing pages in code still works because the touch listener blocks only gestures.
        pager.setCurrentItem(1);
    }
}
