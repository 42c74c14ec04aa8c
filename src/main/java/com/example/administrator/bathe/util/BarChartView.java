/*
 * Draws a bar chart: an optional legend line at the top, a grey x axis and one equal-width slot
 * per label or value. Each bar is scaled against the largest value and has its number above it.
 * setData copies the three lists and requests a new layout and a redraw. onMeasure sizes the width
 * by slot count when unconstrained, and onDraw lays everything out from the current size, padding
 * and text size.
 */
package com.example.administrator.bathe.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.administrator.bathe.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图
 * One slot per x label, with the bar of the value at the same index above it. There may be fewer
 * values than labels (or the other way round): only the pairs that exist get a bar.
 */
public class BarChartView extends View {
    /**
     * 图例文字（可为空）
     */
    private List<String> taggings = new ArrayList<>();
    /**
     * X轴标签
     */
    private List<String> xLabels = new ArrayList<>();
    /**
     * 各柱的值
     */
    private List<Float> yValues = new ArrayList<>();

    private Paint barPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint axisPaint = new Paint();
    /**
     * Up to two decimals with no trailing zeros: 3.0 shows as "3" and 2.456 as "2.46".
     */
    private DecimalFormat valueFormat = new DecimalFormat("0.##");
    private float density;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(context.getResources().getColor(R.color.mcolor));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        axisPaint.setColor(Color.LTGRAY);
        axisPaint.setStrokeWidth(density);
    }

    /**
     * @param taggings 图例文字
     * @param xLabels  X轴标签
     * @param yValues  各柱的值，与标签按下标对应
     */
    public void setData(List<String> taggings, List<String> xLabels, List<Float> yValues) {
        // The lists are copied, so later edits to the caller's lists don't show until the next
        // setData; none of them may be null.
        this.taggings = new ArrayList<>(taggings);
        this.xLabels = new ArrayList<>(xLabels);
        this.yValues = new ArrayList<>(yValues);
        // requestLayout is needed because the measured width depends on the number of slots.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int slots = Math.max(xLabels.size(), yValues.size());
        // An unconstrained width gets 40dp per slot, with at least one slot: 7 labels at density 2
        // give 560px. Under EXACTLY or AT_MOST the offered size is used as it is.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (Math.max(slots, 1) * 40 * density)
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (220 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int slots = Math.max(xLabels.size(), yValues.size());
        int bars = Math.min(xLabels.size(), yValues.size());
        float textHeight = textPaint.getTextSize();
        float left = getPaddingLeft() + 8 * density;
        float right = getWidth() - getPaddingRight() - 8 * density;
        // Leaves two text heights above the plot: one for the legend and one for the number over
        // the tallest bar.
        float top = getPaddingTop() + textHeight * 2 + 4 * density;
        // Leaves one text height under the axis for the x labels.
        float bottom = getHeight() - getPaddingBottom() - textHeight - 8 * density;

        // 图例
        if (!taggings.isEmpty()) {
            // The legend is left-aligned at the left edge; centre alignment is restored afterwards
            // for the labels.
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(join(taggings), left, getPaddingTop() + textHeight, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        // X轴
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        // Stops after the axis when there is no data or the view is too short to hold bars.
        if (slots == 0 || bottom <= top) {
            return;
        }

        // Starts at 0, so negative values never set the scale.
        float max = 0;
        for (int i = 0; i < bars; i++) {
            max = Math.max(max, yValues.get(i));
        }
        // Slots follow the longer list, so unmatched labels still take room: 5 labels and 3 values
        // give 5 slots and 3 bars.
        float slotWidth = (right - left) / slots;
        // A bar fills half its slot, leaving a quarter of the slot on each side.
        float barWidth = slotWidth * 0.5f;
        for (int i = 0; i < slots; i++) {
            float cx = left + slotWidth * i + slotWidth / 2;
            if (i < xLabels.size()) {
                canvas.drawText(xLabels.get(i), cx, bottom + textHeight + 4 * density, textPaint);
            }
            if (i < bars) {
                float value = yValues.get(i);
                // Height is value / max of the plot height: with max 50, value 20 and 200px of
                // plot, the bar rises 80px. Negative values draw at zero height, and when no value
                // is positive all bars lie flat on the axis.
                float barTop = max > 0 ? bottom - (bottom - top) * Math.max(value, 0) / max : bottom;
                canvas.drawRect(cx - barWidth / 2, barTop, cx + barWidth / 2, bottom, barPaint);
                // The printed number is the raw value, even for a bar flattened because its value
                // was negative.
                canvas.drawText(valueFormat.format(value), cx, barTop - 4 * density, textPaint);
            }
        }
    }

    /**
     * Joins the legend entries with two spaces between them.
     */
    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append("  ");
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
