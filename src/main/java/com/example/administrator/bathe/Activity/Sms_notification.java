/*
 * Shows three on/off switches for notification settings and stores each one in the
 * SharedPreferences held by MyApplication, under the keys "one", "two" and "three". Each toggle's
 * listener writes its key and shows a confirming toast. After the listeners are attached, onCreate
 * reads the stored values, treating a missing key as on, and sets each switch to match. Both
 * asback and set_nback only finish the activity.
 */
package com.example.administrator.bathe.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;
import com.zcw.togglebutton.ToggleButton;

public class Sms_notification extends AppCompatActivity {
    ImageView set_nback;
    ToggleButton sone, stwo, sthree;
    //添加变量用于接收SharedPreferences里的布尔数据
    boolean one, two, three;
    SharedPreferences gd;
    MyApplication mapp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_notification);
        // Tints the status bar with the app's main color.
        StatusBarUtils.setWindowStatusBarColor(Sms_notification.this, R.color.mcolor);
        mapp= (MyApplication)getApplication();
        // The preferences object comes from the application, so keys written here are the same
        // ones reachable through MyApplication.getGd().
        gd=mapp.getGd();

        ImageView asback = (ImageView) findViewById(R.id.asback);
        asback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sone = (ToggleButton) findViewById(R.id.sone);
        stwo = (ToggleButton) findViewById(R.id.stwo);
        sthree = (ToggleButton) findViewById(R.id.sthree);
        set_nback = (ImageView) findViewById(R.id.set_nback);
        set_nback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sone.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Stores the toggle's new state, so reopening the screen restores it. commit
                // writes synchronously; its boolean result is not checked, and the toast shows
                // regardless.
                SharedPreferences.Editor editor = gd.edit();
                editor.putBoolean("one",on);
                editor.commit();
                if (on) {
                    ToastUtils.toast(Sms_notification.this, "接收通知");
                } else {
                    ToastUtils.toast(Sms_notification.this, "关闭通知");
                }
            }
        });
        stwo.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Same pattern as sone, under the key "two".
                SharedPreferences.Editor editor = gd.edit();
                editor.putBoolean("two",on);
                editor.commit();
                if (on) {
                    ToastUtils.toast(Sms_notification.this, "接收系统通知");
                } else {
                    ToastUtils.toast(Sms_notification.this, "关闭系统通知");
                }
            }
        });
        sthree.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Same pattern as sone, under the key "three".
                SharedPreferences.Editor editor = gd.edit();
                editor.putBoolean("three",on);
                editor.commit();
                if (on) {
                    ToastUtils.toast(Sms_notification.this, "开启推荐");
                } else {
                    ToastUtils.toast(Sms_notification.this, "取消推荐");
                }
            }
        });
        //读取SharedPreferences中保存的设置
        one = gd.getBoolean("one", true);
        // A key never written reads as true, so on a first visit all three switches show on.
        two = gd.getBoolean("two", true);
        three = gd.getBoolean("three", true);
        //将各项设置显示
        if (one) {
            sone.setToggleOn();
        } else {
            sone.setToggleOff();
        }
        if (two) {
            stwo.setToggleOn();
        } else {
            stwo.setToggleOff();
        }
        if (three) {
            sthree.setToggleOn();
        } else {
            sthree.setToggleOff();
        }
    }
}
