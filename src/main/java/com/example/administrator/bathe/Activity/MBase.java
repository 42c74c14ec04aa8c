/*
 * Base activity that can fill an optional header and route clicks on its left image and left text
 * to hooks. The hooks finish the screen unless a subclass overrides them.
 */
package com.example.administrator.bathe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bathe.R;
import com.example.administrator.bathe.View.StatusBarUtils;

public class MBase extends AppCompatActivity implements View.OnClickListener {

    protected RelativeLayout header;
    protected TextView titleLeftTxt;
    protected TextView txtmid;
    protected ImageView titleLeftImg;
    protected TextView txtrt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts c with a bare intent: no extras, no flags, and this activity stays on the stack.
     */
    public void Adjust(Class c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    /**
     * A color or leftResId of -1, or an empty string, skips that part, and views missing from the
     * layout are skipped too, so screens without a header can still call it. The status bar call
     * runs before the -1 check and receives color as passed.
     */
    protected void setHeader(int color, int leftResId, String leftTxt, String midrtxt, String righttxt) {
        StatusBarUtils.setWindowStatusBarColor(this, color); //修改状态栏颜色
        header = (RelativeLayout) this.findViewById(R.id.header);
        titleLeftImg = (ImageView) this.findViewById(R.id.header_left_img);
        titleLeftTxt = (TextView) this.findViewById(R.id.header_left_txt);
        txtmid = (TextView) this.findViewById(R.id.mid_txt);
        txtrt = (TextView) this.findViewById(R.id.right_txt);
        if (color != -1 && header != null) {
            header.setBackgroundResource(color);
            header.setVisibility(View.VISIBLE);
        }

        if (leftResId != -1 && titleLeftImg != null) {
            titleLeftImg.setImageResource(leftResId);
            titleLeftImg.setOnClickListener(this);
            titleLeftImg.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(leftTxt) && titleLeftTxt != null) {
            titleLeftTxt.setText(leftTxt);
            titleLeftTxt.setOnClickListener(this);
            titleLeftTxt.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(midrtxt) && txtmid != null) {
            txtmid.setText(midrtxt);
            txtmid.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(righttxt) && txtrt != null) {
            txtrt.setText(righttxt);
            // The right text gets this listener, but onClick below has no case for right_txt, so a
            // subclass must override onClick to act on it.
            txtrt.setOnClickListener(this);
            txtrt.setVisibility(View.VISIBLE);
        }
    }

    protected void leftTxtEvent() {
        finish();
    }

    protected void leftImgEvent() {
        finish();
    }

    /**
     * A subclass that overrides onClick without calling super loses this routing to the hooks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_img:
                leftImgEvent();
                break;
            case R.id.header_left_txt:
                leftTxtEvent();
                break;
            default:
                break;
        }
    }
}
