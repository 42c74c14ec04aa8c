/*
 * Draws a gauge as a grey 270-degree track and a coloured arc on top of it. The coloured arc's
 * sweep is proportional to drawProgress out of 100. addProgress stores the value and starts a 1.5
 * second animation from 0 up to that value. Each frame writes drawProgress and calls invalidate,
 * so onDraw repaints a growing arc. onMeasure asks for a 150dp square by default, and onDraw fits
 * the arc, centred, into the smaller side.
 */
package com.example.administrator.bathe.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.example.administrator.bathe.R;

/**
 * 自定义圆弧进度（余额）
 * A 270 degree arc gauge: a grey track and a coloured arc that grows to the given value.
 */
public class ArcProgressbar extends View {
    /**
     * 圆弧的起始角度和总角度
     */
    private static final float START_ANGLE = 135;
    /**
     * Sweeping 270 degrees clockwise from 135 (lower left) ends at 45 (lower right), which leaves
     * the gap at the bottom.
     */
    private static final float SWEEP_ANGLE = 270;
    /**
     * 满格的值
     */
    private static final int MAX = 100;

    private Paint paint = new Paint();
    private RectF oval = new RectF();

    /**
     * 圆弧的颜色
     */
    private int roundColor;
    /**
     * 进度的颜色
     */
    private int roundProgressColor;
    /**
     * 圆弧的宽度
     */
    private float roundWidth;

    /**
     * 当前进度（最后一次 addProgress 的值）
     */
    protected int progress;
    /**
     * 动画中正在画的进度
     */
    private float drawProgress;
    private ValueAnimator animator;

    public ArcProgressbar(Context context) {
        this(context, null);
    }

    public ArcProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        roundColor = Color.parseColor("#E0E0E0");
        roundProgressColor = context.getResources().getColor(R.color.mcolor);
        // Converted to pixels with the screen density: 8dp at density 2.0 is a 16px stroke.
        roundWidth = 8 * density;
        // 消除锯齿
        paint.setAntiAlias(true);
        // 设置空心
        paint.setStyle(Paint.Style.STROKE);
        //设置圆角端点
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives 150dp when the spec is unspecified, no more than the offered size
        // under AT_MOST, and the offered size under EXACTLY.
        int def = (int) (150 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The radius is pulled in by half the stroke so the stroke's outer edge touches the view
        // edge instead of being clipped: a 300px side with a 16px stroke gives radius 142.
        float radius = size / 2 - roundWidth / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        //设置圆弧框大小
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStrokeWidth(roundWidth);
        //画底部圆弧
        paint.setColor(roundColor);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);
        //画进度圆弧
        paint.setColor(roundProgressColor);
        // Clamping to 0..MAX makes values over 100 draw a full arc and negatives draw nothing; 40
        // gives a sweep of 270 * 40 / 100 = 108 degrees.
        float value = Math.max(0, Math.min(drawProgress, MAX));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * value / MAX, false, paint);
    }

    /**
     * Shows the given value on the arc (values above 100 fill it), growing from 0 with an
     * animation.
     */
    public void addProgress(int progress) {
        this.progress = progress;
        // Cancelling stops the previous animation from writing drawProgress while the new one
        // runs.
        if (animator != null) {
            animator.cancel();
        }
        // Each call restarts from 0, so the arc regrows even when the value is unchanged.
        animator = ValueAnimator.ofFloat(0f, progress);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }
}
