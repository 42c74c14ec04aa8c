/*
 * Small working replacement for the outside library ImagePicker (jeasonlzy, com.lzy.imagepicker),
 * written from the app's callers: one image file, passed between screens in Intents.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** File name, e.g. "IMG_0001.jpg". */
    public String name;
    /** Absolute path of the file. */
    public String path;

    /** Two items are the same image when their paths are equal. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem item = (ImageItem) o;
        return path == null ? item.path == null : path.equals(item.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
