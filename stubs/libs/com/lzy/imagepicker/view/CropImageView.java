/*
 * Plain stand-in for the outside library ImagePicker's (jeasonlzy, com.lzy.imagepicker) crop view,
 * written from the app's callers: only the crop shape is used, as a setting. Nothing is cropped.
 */
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
