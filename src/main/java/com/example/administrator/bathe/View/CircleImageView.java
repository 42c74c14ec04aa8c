/*
 * Clips an ImageView's drawing to the largest circle that fits in its padded area, with
 * CENTER_CROP so the picture fills that area first. onDraw rebuilds the circular path each time
 * from the current size and padding, clips to it, lets ImageView draw, then restores the canvas.
 */
package com.example.administrator.bathe.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 * An ImageView that fills its square with the picture (center crop) and draws it clipped to a
 * circle.
 */
public class CircleImageView extends ImageView {
    private Path path = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // For a 200x120 content area the circle is centred with radius 60, so the wider sides are
        // cut off.
        float radius = Math.min(w, h) / 2f;
        path.reset();
        path.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, Path.Direction.CW);
        // Restoring to the saved count keeps the clip off anything drawn after the image.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
