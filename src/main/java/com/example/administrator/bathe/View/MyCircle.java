/*
 * Draws a ring, a progress arc over it and a centred percentage label, all sized from the view's
 * width. progress holds the arc sweep in degrees and progressText the number shown. setProgress
 * converts a percentage to degrees. animateProgress runs both values up from zero over two
 * seconds, with ObjectAnimator calling setProgress and setProgressText by property name. Each
 * setter invalidates the view, so onDraw repaints with the new values.
 */
package com.example.administrator.bathe.View;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.example.administrator.bathe.R;

/**
 * 自定义进度圆环
 */
public class MyCircle extends View {
    /**
     * onDraw reuses paints[0] for the ring, the arc and the text, resetting color, stroke width
     * and text settings on every pass.
     */
    private Paint[] paints = new Paint[4];
    /**
     * 进度的颜色
     */
    private int roundProgressColor ;

    /**
     * 圆环的颜色
     */
    private int roundColor ;

    /**
     * 当前进度
     */
    protected float progress;

    /**
     * 圆环的宽度
     */
    private float roundWidth ;

    /**
     * 进度数字
     */
    protected int progressText;
    /**
     * Allocated once in the constructor and reset in each onDraw to the ring's bounding square.
     */
    RectF oval;
    Scroller scroller;

    /**
     * ObjectAnimator uses this name to find setProgress.
     */
    public static final String PROGRESS_PROPERTY = "progress";

    public MyCircle(Context context) {
        this(context, null);
    }

    public MyCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MyCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        /*
          准备画笔
         */
        for (int i = 0; i < paints.length; i++) {
            paints[i] = new Paint();
        }
        oval = new RectF();
        //获取自定义属性
         TypedArray mTypedArray=context.getTheme().obtainStyledAttributes(attrs,R.styleable.myRound,defStyleAttr, 0);

        // When an attribute is absent, the defaults are a gray ring, a 5-pixel stroke
        // (getDimension returns pixels) and the R.color.mcolor arc.
        roundColor=mTypedArray.getColor(R.styleable.myRound_circleColor,Color.GRAY);

        roundWidth=mTypedArray.getDimension(R.styleable.myRound_circleWidth,5);

        roundProgressColor  = mTypedArray.getColor(R.styleable.myRound_progressColor, context.getResources().getColor(R.color.mcolor));

        mTypedArray.recycle();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // 最外边都的圆的半径
        float centre = getWidth() / 2;
        // Subtracting half the stroke keeps the ring inside the view: width 200 and roundWidth 20
        // give centre 100 and radius 90, so the stroke spans 80 to 100 from the centre. Both axes
        // use the width, so the ring is centred vertically only when the height equals the width.
        // The arc starts at 0 degrees (three o'clock) and sweeps clockwise by progress.
        float radius = centre - roundWidth/2;
        // 设置圆环的颜色
        paints[0].setColor(roundColor);
        // 设置空心
        paints[0].setStyle(Paint.Style.STROKE);
        // 设置圆环的宽度
        paints[0].setStrokeWidth(roundWidth);
        // 消除锯齿
        paints[0].setAntiAlias(true);
        //设置圆角端点
        paints[0].setStrokeCap(Paint.Cap.ROUND);
        //画圆环
        canvas.drawCircle(centre, centre, radius, paints[0]);
        //设置圆弧进度颜色
        paints[0].setColor(roundProgressColor );
        //设置圆弧框大小
        oval.set(centre-radius, centre-radius, centre+radius, centre+radius);
        //设置圆弧
        canvas.drawArc(oval, 0, progress, false, paints[0]);
        //设置圆弧粗度
        paints[0].setStrokeWidth(0);
        //设置圆弧字颜色
        paints[0].setColor(roundColor);
        //设置文字大小
        paints[0].setTextSize(30);
        //设置文字样式
        paints[0].setTypeface(Typeface.DEFAULT_BOLD);
        // 设置字体居中属性
        float textWidth = paints[0].measureText(progressText + "%");
        // The label is centred horizontally by measuring it first and shifting left by half its
        // width; its stroke width was reset to 0 so the text is not drawn with the ring's thick
        // stroke.
        canvas.drawText(progressText + "%", centre - textWidth / 2, centre + 7, paints[0]);

    }
    /**
     * Returns degrees, not the percentage given to setProgress: after setProgress(25) this returns
     * 90.
     */
    public float getProgress() {
        return progress;

    }

    /**
     * A percentage becomes a sweep angle: 25 gives 90 degrees and 100 a full circle.
     * ObjectAnimator also calls this on every animation frame.
     */
    public void setProgress(float progress) {
        //百分比转换为角度
        this.progress = 360 * progress / 100;
        invalidate();
    }

    public void setProgressText(int progressText){
        //百分比
        this.progressText = progressText;
        invalidate();
    }
    /**
     * progress is a percentage here, because each animated value passes through setProgress; an
     * end value of 75 finishes at 270 degrees. Both animators share one duration and interpolator
     * inside a single AnimatorSet, so the arc and the label move in step.
     */
    public void animateProgress(int progressText,float progress){
        this.progressText = progressText;
        // Assigned without conversion; the animation's first frame replaces it through
        // setProgress.
        this.progress=progress;

        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, 0f, progress);
        progressAnimation.setDuration(2000);

        ObjectAnimator progressTextAnimation = ObjectAnimator.ofInt(this, "progressText", 0, progressText);
        progressTextAnimation.setDuration(2000);



        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        progressTextAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.playTogether(progressAnimation, progressTextAnimation);
        animation.start();

    }

}
