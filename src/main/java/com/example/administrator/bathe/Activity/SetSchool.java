/*
 * Shows a two-tab pager, each tab holding a ChoseSF fragment, under a header built by MBase. The
 * tab labels live in the shared titles array: Refresh and Refresh1 overwrite label 0 or 1 and
 * rebuild the adapter so the tab strip redraws. getTitles exposes that live array, and initf moves
 * to a tab by index.
 */
package com.example.administrator.bathe.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.administrator.bathe.Fragment.ChoseSF;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.PagerSlidingTabStrip;

public class SetSchool extends MBase {

    ViewPager pager;
    PagerSlidingTabStrip tabs;
    /**
     * Always two entries, which fixes the page count at 2; the first label's trailing spaces are
     * part of its displayed text.
     */
    String[] titles = new String[]{"请选择     ", "学校"};
    MyAdapter myAdapter;
    FragmentManager fm;
    ChoseSF choseSF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_school);
        setHeader(R.color.mcolor, R.mipmap.wback, "", "所在学校", "");
        initv();
    }

    public void initv() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        fm = getSupportFragmentManager();
        myAdapter = new MyAdapter(fm, titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);
    }

    public void Refresh(String str) {
        titles[0] = str;
        // The adapter keeps a reference to this same array, so the write above has already changed
        // its labels; the new adapter and setViewPager make the tab strip redraw them. The same
        // fragment manager is reused, so pages it already holds are found again rather than
        // rebuilt.
        myAdapter = new MyAdapter(fm, titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);
    }

    /**
     * Same as Refresh, but for the second tab's label.
     */
    public void Refresh1(String str) {
        titles[1] = str;
        myAdapter = new MyAdapter(fm, titles);
        pager.setAdapter(myAdapter);
        tabs.setViewPager(pager);
    }

    /**
     * Returns the live array, not a copy, so a caller's writes change the labels the adapter
     * reports.
     */
    public String[] getTitles() {
        return titles;
    }

    public void initf(int i) {
        // Only 0 and 1 are real pages; an index of 2 or more is ignored.
        if (i < 2) {
            pager.setCurrentItem(i);
        }
    }

    public class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this._titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _titles[position];
        }

        /**
         * Gives 2 for the titles above, so getItem is asked only for positions 0 and 1 and its
         * null return is not reached.
         */
        @Override
        public int getCount() {
            return _titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                case 1:
                    // Each tab gets its own instance; the pager asks only for pages it has not
                    // added yet, and one fragment cannot be added under two tags
                    choseSF = new ChoseSF();
                    return choseSF;
            }
            return null;
        }
    }
}
