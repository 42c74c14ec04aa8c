/*
 * Settings screen whose single onClick handles its own rows and also the cache popup's confirm
 * button, because the activity is passed to CachePopupWindow as a listener. Tapping the cache row
 * creates and shows the popup. Confirming empties the app's cache directory recursively, dismisses
 * the popup and shows a toast.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.CachePopupWindow;
import com.example.administrator.bathe.View.StatusBarUtils;
import com.example.administrator.bathe.View.ToastUtils;

import java.io.File;

/**
 * Settings screen opened from FourF: notification switches, the about page, and clearing the
 * app's cache through the bottom CachePopupWindow.
 */
public class Myinfo_Set extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned only when the cache row is tapped; the confirm case dismisses this instance.
     */
    CachePopupWindow cachePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_set);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.mcolor);
        ImageView set_back = (ImageView) findViewById(R.id.set_back);
        TextView set_notification = (TextView) findViewById(R.id.set_notification);
        TextView set_about = (TextView) findViewById(R.id.set_about);
        TextView set_cache = (TextView) findViewById(R.id.set_cache);
        set_back.setOnClickListener(this);
        set_notification.setOnClickListener(this);
        set_about.setOnClickListener(this);
        set_cache.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_back:
                finish();
                break;
            case R.id.set_notification:
                startActivity(new Intent(this, Sms_notification.class));
                break;
            case R.id.set_about:
                startActivity(new Intent(this, Abou.class));
                break;
            case R.id.set_cache:
                // The activity is passed both as the context and as the click listener, and the
                // sure_btn_confirm case in this switch handles the popup's button.
                cachePopupWindow = new CachePopupWindow(this, this);
                cachePopupWindow.showAtLocation((View) findViewById(R.id.set_root), Gravity.BOTTOM, 0, 0);
                break;
            // sure_btn_cache is the popup's prompt row; only sure_btn_confirm clears.
            case R.id.sure_btn_confirm:
                deleteContents(getCacheDir());
                cachePopupWindow.dismiss();
                ToastUtils.toast(this, "缓存已清除");
                break;
            default:
                break;
        }
    }

    /**
     * Deletes everything under dir depth first but keeps dir itself. Each subdirectory is emptied
     * before its own delete call, because File.delete fails on a non-empty directory. listFiles
     * returns null when dir is not a directory or cannot be read, and then nothing is deleted; a
     * failed delete is ignored.
     */
    private void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
