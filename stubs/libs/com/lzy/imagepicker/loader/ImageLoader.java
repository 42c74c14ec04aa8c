/*
 * Small working replacement for the outside library ImagePicker (jeasonlzy, com.lzy.imagepicker),
 * written from the app's callers: the app supplies the image loading (Picasso or Glide).
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
