/*
 * A banner page holder that loads each page's image from a URL string with Glide into the single
 * ImageView it owns.
 */
package com.example.administrator.bathe.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * 轮播图的网络图片页
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // UpdateUI draws into this field, so createView must run first on the same holder.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // FIT_XY, set above, stretches the image to fill the page.
        Glide.with(context).load(data).into(imageView);
    }
}
