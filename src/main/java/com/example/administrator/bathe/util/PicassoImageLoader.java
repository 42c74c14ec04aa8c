/*
 * Lets the image picker show local files through Picasso, scaling each image into the box it is
 * asked for.
 */
package com.example.administrator.bathe.util;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

import it.sephiroth.android.library.picasso.Picasso;

/**
 * ImagePicker 的图片加载器（Picasso）
 */
public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // resize with centerInside fits the whole image within width by height and keeps its
        // aspect ratio, so nothing is cropped.
        Picasso.with(activity)
                .load(new File(path))
                .resize(width, height)
                .centerInside()
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
