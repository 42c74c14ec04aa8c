/*
 * First-run intro with three pages in a ViewPager, each page matched by a radio button that is
 * checked when that page is selected. Only the last page sends touches to a GestureDetector. On
 * that page a tap, or a drag to the left of more than 15 px, commits "isinstal" as true in gd,
 * opens Load and finishes. Launch reads the same flag, so the intro is skipped on later starts.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.administrator.bathe.Adapter.MyPgAdapter;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.StatusBarUtils;

import java.util.ArrayList;

public class Lead extends AppCompatActivity {
    ViewPager vpager;
    RadioGroup vpgroup;
    RadioButton one, two, three;
    LayoutInflater inflater;
    MyPgAdapter myPgAdapter;
    /**
     * The pages in display order; the adapter is built from this list, so AddView must fill it
     * before MyPgAdapter is created.
     */
    ArrayList<View> views = new ArrayList<>();
    MyApplication mapp;
    SharedPreferences gd;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        // Shared by both gestures; only the third page's touch listener passes events to it.
        mGestureDetector = new GestureDetector( this, new MyOnGestureListener() );

        mapp = (MyApplication) getApplication();
        gd = mapp.getGd();
        initvv();
    }

    public void initvv() {
        vpgroup = (RadioGroup) findViewById(R.id.vpgroup);
        one = (RadioButton) findViewById(R.id.one);
        two = (RadioButton) findViewById(R.id.two);
        three = (RadioButton) findViewById(R.id.three);
        vpager = (ViewPager) findViewById(R.id.vpager);
        inflater = LayoutInflater.from(Lead.this);
        AddView();
        myPgAdapter = new MyPgAdapter(views);
        vpager.setAdapter(myPgAdapter);
        vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 match the order in which AddView added the three pages.
                switch (position) {
                    case 0:
                        one.setChecked(true);

                        break;
                    case 1:
                        two.setChecked(true);
                        break;
                    case 2:
                        three.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    public void AddView() {
        View view1 = inflater.inflate(R.layout.vp1, null, false);
        View view2 = inflater.inflate(R.layout.vp2, null, false);
        View view3 = inflater.inflate(R.layout.vp3, null, false);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        // The listener returns true for every event, so the detector receives the down event it
        // needs before it can report taps and scrolls.
        view3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }


    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            System.out.println("------------->点击==");
            gd.edit().putBoolean("isinstal", true).commit();
            Intent intent = new Intent(Lead.this, Load.class);
            startActivity(intent);
            finish();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            System.out.println("---------->滑动===" + distanceX);
            // distanceX is the previous position minus the current one, so a positive value means
            // a leftward finger motion. More than 15 px counts as swiping past the last page; once
            // this screen is finishing, later scroll steps of the same drag start nothing.
            if (distanceX > 15 && !isFinishing()) {
                SharedPreferences.Editor editor = gd.edit();
                editor.putBoolean("isinstal", true);
                editor.commit();
                System.out.println("------------->向右滑动==");
                Intent intent = new Intent(Lead.this, Load.class);
                startActivity(intent);
                finish();
            }
            // The true return only reports the scroll as handled; the check above decides whether
            // anything happens.
            return true;
        }

    }


}
