/*
 * Gives a ScrollView with one child an elastic overscroll. While a drag keeps going past the top
 * or bottom, commOnTouchEvent shifts the child's layout by half of each finger movement and saves
 * its resting bounds in normal. On release or cancel it lays the child back at those bounds and
 * plays a translate animation from the displaced spot, so the child slides back. An empty normal
 * rect marks the child as being at rest.
 */
package com.example.administrator.bathe.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 有回弹效果的ScrollView
 * Dragging past the top or bottom moves the content by half the distance; on release it slides
 * back.
 */
public class BounceScrollView extends ScrollView {
    /**
     * Captured after inflation; it stays null when the layout has no child, and then the bounce is
     * off.
     */
    private View inner;
    /**
     * Last touch Y, so each MOVE only uses the movement since the previous event.
     */
    private float y;
    private Rect normal = new Rect();

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner != null) {
            commOnTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void commOnTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                y = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!normal.isEmpty()) {
                    //回弹
                    TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
                    ta.setDuration(200);
                    inner.startAnimation(ta);
                    inner.layout(normal.left, normal.top, normal.right, normal.bottom);
                    normal.setEmpty();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                // A positive deltaY means the finger moved up. Halving adds resistance: a 40px
                // pull moves the content 20px, and integer division drops 1px moves.
                int deltaY = (int) (y - nowY);
                y = nowY;
                if (isNeedMove(deltaY)) {
                    // Bounds are saved once per pull, on the first displaced move.
                    if (normal.isEmpty()) {
                        normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
                    }
                    inner.layout(inner.getLeft(), inner.getTop() - deltaY / 2,
                            inner.getRight(), inner.getBottom() - deltaY / 2);
                }
                break;
        }
    }

    /**
     * 已在顶部继续下拉，或已在底部继续上拉（或内容已被拉开）
     */
    private boolean isNeedMove(int deltaY) {
        // offset is the largest scrollY the content allows; at or beyond it the content is at its
        // bottom.
        int offset = inner.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        // Once displaced, every move is followed, so pushing back toward rest also moves the
        // child.
        return !normal.isEmpty() || (scrollY <= 0 && deltaY < 0) || (scrollY >= offset && deltaY > 0);
    }
}
