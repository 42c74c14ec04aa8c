/*
 * Step-by-step dormitory picker shown as three tabs over a ViewPager whose swipe gestures are
 * blocked. The tab titles live in the titles array, which each adapter shares by reference.
 * refresh, refresh2 and refresh3 each replace one title and rebuild the adapter so the tab strip
 * shows the new name, and intf moves between pages in code. The three page fragments are created
 * lazily and kept in fields, so every rebuilt adapter hands back the same instances.
 */
package com.example.administrator.bathe.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.example.administrator.bathe.Entity.FLoItem;
import com.example.administrator.bathe.Fragment.CHFloor;
import com.example.administrator.bathe.Fragment.ChRoom;
import com.example.administrator.bathe.Fragment.Hchose;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.PagerSlidingTabStrip;

public class ChoseHotel extends MBase{
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyAdapter myAdapter;
    private FLoItem[] titles;
    private Hchose hchose;
    private CHFloor chFloor;
    private ChRoom chRoom;
    private FragmentManager fm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_hotel);
        setHeader(R.color.mcolor,R.mipmap.wback,"","所在宿舍","");

        FLoItem chooseItem = new FLoItem("请选择","1");
        FLoItem floorItem = new FLoItem("楼号","2");
        FLoItem roomItem = new FLoItem("房号","3");

        // Indexes 0, 1 and 2 map to the three pages in getItem; getCount follows the array's
        // length.
        titles = new FLoItem[]{chooseItem,floorItem,roomItem};
        intv();

    }

    public void intv(){
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        fm = getSupportFragmentManager();
        myAdapter = new MyAdapter(fm,titles);
        pager.setAdapter(myAdapter);
        // 禁止手势滑动切换页面
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the pager never sees a drag and pages
                // change only through setCurrentItem calls.
                return true;
            }
        });
        tabs.setViewPager(pager);
    }

    public void refresh(FLoItem data){
        titles[0] = data;
        // A fresh adapter is set and the strip re-attached so the changed title is read again.
        myAdapter = new MyAdapter(fm,titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);
    }

    public void refresh2(FLoItem data){
        titles[1] = data;
        myAdapter = new MyAdapter(fm,titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);
    }

    public void refresh3(FLoItem data){
        titles[2] = data;
        myAdapter = new MyAdapter(fm,titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);
        // Unlike the other refresh methods, this one also returns the pager to page 0.
        pager.setCurrentItem(0);
    }

    public FLoItem[] getTitles(){
        // Returns the live array that the adapter also holds, so a caller's changes show up after
        // the next refresh.
        return titles;
    }

    public void intf(int index){
        // Indexes of 3 or more are ignored; other values go straight to setCurrentItem.
        if(index<3){
            pager.setCurrentItem(index);
        }
    }

    public class MyAdapter extends FragmentPagerAdapter{
        FLoItem[] _titles;

        public MyAdapter(FragmentManager fm, FLoItem[] titles) {
            super(fm);
            this._titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position].getName();
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    // Reusing the field keeps one instance per page across the adapters recreated
                    // by the refresh methods.
                    if(hchose == null){
                        hchose = new Hchose();
                    }
                    fragment = hchose;
                    break;
                case 1:
                    if(chFloor == null){
                        chFloor = new CHFloor();
                    }
                    fragment = chFloor;
                    break;
                case 2:
                    if(chRoom == null){
                        chRoom = new ChRoom();
                    }
                    fragment = chRoom;
                    break;
            }
            return fragment;
        }
    }
}
