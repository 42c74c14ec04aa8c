/*
 * Shows a full-width popup, sized to its content height, with three buttons from the
 * activity_wipe_cache layout over a translucent dark background. The cancel button dismisses the
 * popup itself. The other two buttons forward their clicks to the listener the caller passes in,
 * so that listener decides what they do and whether the popup closes. A touch released above the
 * cache_pop_windows panel also closes it.
 */
package com.example.administrator.bathe.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.administrator.bathe.R;

/**
 * 底部清除缓存弹窗
 */

public class CachePopupWindow extends PopupWindow{

    private Button sure_btn_cache;
    private Button sure_btn_cancel;
    private View mMenuView;
    private Button sure_btn_confirm;

    public CachePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the layout's own root layout parameters are not
        // applied; the size comes from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.activity_wipe_cache, null);
        sure_btn_cache = (Button) mMenuView.findViewById(R.id.sure_btn_cache);
        sure_btn_confirm = (Button) mMenuView.findViewById(R.id.sure_btn_confirm);
        sure_btn_cancel = (Button) mMenuView.findViewById(R.id.sure_btn_cancel);
        // 取消按钮
        sure_btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        sure_btn_cache.setOnClickListener(itemsOnClick);
        // Both buttons share itemsOnClick, so that listener has to tell them apart by the clicked
        // view's id.
        sure_btn_confirm.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体半透明背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // In the ARGB value 0xb0000000, the alpha byte 0xb0 is 176 of 255, giving black at roughly
        // 69% opacity.
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top is read on each touch and is relative to mMenuView, the same
                // coordinate space as event.getY() for this listener.
                int top = mMenuView.findViewById(R.id.cache_pop_windows).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a release above the panel dismisses: with top 400, a lift at y 120
                    // closes the popup, while one at y 500 leaves it open.
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches mMenuView itself, including the
                // down and move events before the release.
                return true;
            }
        });

    }



}
