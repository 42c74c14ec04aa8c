package com.example.administrator.bathe.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of views. Each page object is the View itself, which is why
 * isViewFromObject compares by identity.
 */
public class MyPgAdapter extends PagerAdapter {
    private ArrayList<View> views;
    public MyPgAdapter(ArrayList<View> views){
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its key object, so identity is the match.
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added at this position.
        container.removeView(views.get(position));
    }
}
