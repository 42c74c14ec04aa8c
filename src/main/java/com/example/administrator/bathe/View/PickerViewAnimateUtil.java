package com.example.administrator.bathe.View;

import android.view.Gravity;

import com.example.administrator.bathe.R;

/**
 * 动画工具类
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 获取 Dialog 的进入和退出动画的资源文件
     *
     * @param gravity        对话框的显示位置
     * @param isInAnimation  是否是进入动画
     * @return 资源文件 id
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }
}
