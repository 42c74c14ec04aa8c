package com.example.administrator.bathe.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bathe.Entity.FLoItem;
import com.example.administrator.bathe.MainActivity;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.PagerSlidingTabStrip;

public class TwoF extends Fragment {
    private FLoItem[] titles;
    MainActivity mainActivity;
    BathFirst bathFirst;
    BathTwo bathTwo;
    ViewPager pager;
    PagerSlidingTabStrip tabs;
    MyAdapter myAdapter;
    FragmentManager fm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twofl, null, false);
        // Both tabs start with the same placeholder text. Their ids, "1" and "2", tell them apart
        // until refresh or Refresh1 replaces them.
        FLoItem floorItem=new FLoItem("请选择","1");
        FLoItem floorItem1=new FLoItem("请选择","2");
        titles=new FLoItem[]{floorItem,floorItem1};
        mainActivity=(MainActivity)getActivity();
        initv(view);
        return view;
    }
    public void initv(View view){
          tabs=(PagerSlidingTabStrip) view.findViewById(R.id.tabs);
          pager=(ViewPager)view.findViewById(R.id.pager);
          fm=getChildFragmentManager();

        myAdapter=new MyAdapter(fm,titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);

        // swallow touches so the pager cannot be swiped
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    /**
     * A new adapter is built instead of notifying the old one, so the tab strip redraws with the
     * new title. The cached fragments are returned again by getItem.
     */
    public void refresh(FLoItem item){
         titles[0]=item;
        myAdapter=new MyAdapter( fm,titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);
    }
    public void Refresh1(FLoItem item){
        titles[1]=item;
        myAdapter=new MyAdapter( fm,titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);
    }
    /**
     * This moves to the second page in code, because swiping is disabled. It needs onCreateView to
     * have run first; BathFirst calls it on its parent TwoF.
     */
    public void setCurreatItem(){
        pager.setCurrentItem(1);
    }
    public class MyAdapter extends FragmentPagerAdapter {
        FLoItem[] _titles;

        public MyAdapter(FragmentManager fm,FLoItem[] titles) {
            super(fm);
            _titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position].getName();
        }

        @Override
        public int getCount() {
            return _titles.length;
        }

        /**
         * Each page fragment is created once and then reused for every adapter built later. Any
         * position other than 0 or 1 returns null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (TwoF.this.bathFirst==null){
                    TwoF.this.bathFirst=new BathFirst();}
                    return TwoF.this.bathFirst;
                case 1:
                    if (TwoF.this.bathTwo==null){
                        TwoF.this.bathTwo=new BathTwo();}
                    return TwoF.this.bathTwo;
            }

            return null;
        }
    }
}
