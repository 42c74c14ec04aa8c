package com.example.administrator.bathe.View;

import android.view.View;
import android.widget.ImageView;

/**
 * 图片轮播
 * Only the listener contract is kept; the banners are shown with ConvenientBanner.
 */
public class ImageCycleView {

    /**
     * 轮播控件的监听事件
     */
    public interface ImageCycleViewListener {
        /**
         * 加载图片资源
         */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * 单击图片事件
         */
        void onImageClick(int position, View imageView);
    }
}
