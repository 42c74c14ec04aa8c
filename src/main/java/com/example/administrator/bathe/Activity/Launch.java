/*
 * Splash screen that needs coarse location permission before it routes anywhere. If gd's
 * "isinstal" flag is unset it opens the Lead intro. If that flag is set but sp's "isload" flag is
 * not, it opens Load; with both flags set it opens MainActivity. onResume checks the permission;
 * when the permission is missing it is requested, and the routing then happens in
 * onRequestPermissionsResult. A denial opens a dialog with a button to the app's settings page and
 * a button that exits. The isman flag decides whether a resume runs the check again.
 */
package com.example.administrator.bathe.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bathe.MainActivity;
import com.example.administrator.bathe.MyApplication;
import com.example.administrator.bathe.R;

public class Launch extends MBase {
    MyApplication mapp;
    SharedPreferences sp, gd;
    /**
     * Gates onResume. A permission result clears it, so the resume after the system prompt does
     * not ask again or route twice. Tapping the settings button sets it again, so coming back from
     * settings checks the permission once more.
     */
    boolean isman=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        mapp = (MyApplication) getApplication();
        sp = mapp.getSp();
        gd = mapp.getGd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isman) {
            // locati returns false when it has just asked for the permission, and routing then
            // waits for the result callback.
            if (locati()) {
               boolean isLoggedIn = sp.getBoolean("isload", false);
               boolean isinstall = gd.getBoolean("isinstal", false);
                // Not yet installed goes to Lead; installed but not logged in goes to Load;
                // installed and logged in goes to MainActivity. Each branch finishes this screen,
                // so pressing back does not return to the splash.
                if (isinstall) {
                    if (!isLoggedIn) {
                        Intent intent2 = new Intent(Launch.this, Load.class);
                        startActivity(intent2);
                        finish();
                    } else {
                        Intent intent2 = new Intent(Launch.this, MainActivity.class);
                        startActivity(intent2);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(Launch.this, Lead.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts the system
     * request and returns false.
     */
    private boolean locati() {
        boolean isresult=false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 1003 is the request code that onRequestPermissionsResult matches below.
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 1003);
        }
        else {
            isresult = true;
        }
        return isresult;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1003:
                isman=false;
                // An empty grantResults, as when the request is interrupted, is handled like a
                // denial.
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    boolean isLoggedIn = sp.getBoolean("isload", false);
                    boolean isinstall = gd.getBoolean("isinstal", false);
                    if (isinstall) {
                        if (!isLoggedIn) {
                            Intent intent2 = new Intent(Launch.this, Load.class);
                            startActivity(intent2);
                            finish();
                        } else {
                            Intent intent2 = new Intent(Launch.this, MainActivity.class);
                            startActivity(intent2);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(Launch.this, Lead.class);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    isman=false;
                    dialog();
                }
                break;
        }
    }

    /**
     * Builds the denial prompt from a custom layout placed in the dialog's window after show(),
     * and looks up its go_set and exit views in that window.
     */
    public void dialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.location_dialog);
        TextView goset=(TextView)dialog.getWindow().findViewById(R.id.go_set);
        goset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Set before leaving, so the next onResume, after returning from settings, checks
                // the permission again and requests it if it is still missing.
                isman=true;
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        dialog.getWindow().findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }
}
