/*
 * Builds bottom dialogs of NumberPicker wheels for choosing a date and time or one item from a
 * list. alertTimerPicker and alertBottomWheelOption each lay out a row of wheels through addWheel
 * and pass it to createBottomDialog. That method adds cancel and confirm buttons, pins the window
 * full width at the bottom and starts an enter animation. On confirm the dialog closes first, then
 * the caller's listener reads the wheels and answers its callback. Each call builds and shows a
 * new dialog.
 */
package com.example.administrator.bathe.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 底部滚轮对话框：时间选择和选项选择
 */
public class Util {
    /**
     * Range of the year wheel, both ends included.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /**
     * 时间选择的回调
     */
    public interface TimerPickerCallBack {
        /**
         * Receives the picked time, already formatted with the caller's pattern.
         */
        void onTimeSelect(String date);
    }

    /**
     * 选项选择的回调，postion 是所选条目在列表中的下标
     */
    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

    /**
     * 弹出时间选择器. The wheels follow the type (year, month, day, hour, minute as needed) and
     * start at the current time; "确定" answers the picked time formatted with format.
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format,
                                        final TimerPickerCallBack callBack) {
        Calendar now = Calendar.getInstance();
        // Wheels per type: ALL has all five; YEAR_MONTH_DAY has year, month and day; HOURS_MINS
        // has hour and minute; MONTH_DAY_HOUR_MIN has all but the year; YEAR_MONTH has year and
        // month.
        boolean hasYear = type == TimePickerView.Type.ALL || type == TimePickerView.Type.YEAR_MONTH_DAY
                || type == TimePickerView.Type.YEAR_MONTH;
        boolean hasMonth = type != TimePickerView.Type.HOURS_MINS;
        boolean hasDay = type == TimePickerView.Type.ALL || type == TimePickerView.Type.YEAR_MONTH_DAY
                || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN;
        boolean hasTime = type == TimePickerView.Type.ALL || type == TimePickerView.Type.HOURS_MINS
                || type == TimePickerView.Type.MONTH_DAY_HOUR_MIN;

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);

        final NumberPicker year = hasYear ? addWheel(context, wheels, START_YEAR, END_YEAR, now.get(Calendar.YEAR)) : null;
        final NumberPicker month = hasMonth ? addWheel(context, wheels, 1, 12, now.get(Calendar.MONTH) + 1) : null;
        // Starts at the current month's length; dayLimit below changes it when the year or month
        // changes.
        final NumberPicker day = hasDay ? addWheel(context, wheels, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH),
                now.get(Calendar.DAY_OF_MONTH)) : null;
        final NumberPicker hour = hasTime ? addWheel(context, wheels, 0, 23, now.get(Calendar.HOUR_OF_DAY)) : null;
        final NumberPicker minute = hasTime ? addWheel(context, wheels, 0, 59, now.get(Calendar.MINUTE)) : null;

        // Every type that has a day wheel also has a month wheel, so month is not null inside this
        // block.
        if (day != null) {
            // 年或月变化时，日的最大值跟着变（如二月只有28或29天）
            NumberPicker.OnValueChangeListener dayLimit = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar c = Calendar.getInstance();
                    // Without a year wheel the current year is used, so February in
                    // MONTH_DAY_HOUR_MIN gets this year's length.
                    int y = year != null ? year.getValue() : c.get(Calendar.YEAR);
                    // Clearing and then setting the first of the month makes getActualMaximum
                    // return that month's length: year 2024 with month 2 gives 29.
                    c.clear();
                    c.set(y, month.getValue() - 1, 1);
                    // NumberPicker lowers the value when it is above the new maximum: day 31
                    // becomes 30 on a switch to April.
                    day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            if (year != null) {
                year.setOnValueChangedListener(dayLimit);
            }
            month.setOnValueChangedListener(dayLimit);
        }

        Dialog dialog = createBottomDialog(context, wheels, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the current time, so fields without a wheel keep their current
                // values. The day is always reset to 1 below, so types with no day wheel end up on
                // the first of the month.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                // 先把日设为1，避免设年月时溢出到下个月
                c.set(Calendar.DAY_OF_MONTH, 1);
                // On 31 January, setting February while the day was still 31 would roll over into
                // March.
                if (year != null) {
                    c.set(Calendar.YEAR, year.getValue());
                }
                if (month != null) {
                    c.set(Calendar.MONTH, month.getValue() - 1);
                }
                if (day != null) {
                    c.set(Calendar.DAY_OF_MONTH, day.getValue());
                }
                if (hour != null) {
                    c.set(Calendar.HOUR_OF_DAY, hour.getValue());
                    c.set(Calendar.MINUTE, minute.getValue());
                }
                // The pattern is the caller's, for example "yyyy-MM-dd HH:mm", applied in the
                // default locale.
                callBack.onTimeSelect(new SimpleDateFormat(format).format(c.getTime()));
            }
        });
        dialog.show();
    }

    /**
     * 弹出选项滚轮. Each item is shown by its toString(); "确定" answers the picked index.
     */
    public static void alertBottomWheelOption(Context context, ArrayList<?> list, final OnWheelViewClick click) {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);

        // An empty list still gets a wheel with range 0..0 so the dialog opens, but no labels are
        // set and confirm calls nothing.
        final int size = list.size();
        final NumberPicker picker = addWheel(context, wheels, 0, Math.max(size - 1, 0), 0);
        if (size > 0) {
            String[] items = new String[size];
            for (int i = 0; i < size; i++) {
                // String.valueOf shows a null entry as "null".
                items[i] = String.valueOf(list.get(i));
            }
            // NumberPicker needs at least max - min + 1 labels; here there are exactly size, for
            // the range 0..size-1.
            picker.setDisplayedValues(items);
        }

        Dialog dialog = createBottomDialog(context, wheels, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (size > 0) {
                    click.onClick(v, picker.getValue());
                }
            }
        });
        dialog.show();
    }

    private static NumberPicker addWheel(Context context, LinearLayout wheels, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // No wrapping: the wheel stops at its min and max.
        picker.setWrapSelectorWheel(false);
        // 不弹出输入法
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 gives every wheel an equal share of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        wheels.addView(picker, lp);
        return picker;
    }

    /**
     * Builds the bottom dialog: a bar with "取消" and "确定" over the wheels. "确定" closes the
     * dialog, then runs onConfirm.
     */
    private static Dialog createBottomDialog(Context context, View wheels, final View.OnClickListener onConfirm) {
        final Dialog dialog = new Dialog(context);
        // This has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View space = new View(context);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The weighted spacer pushes confirm to the right while cancel stays on the left.
        bar.addView(space, new LinearLayout.LayoutParams(0, 0, 1.0f));
        bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        // A tap outside closes the dialog without calling back.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            // Full width, height of the content, anchored to the bottom of the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // The enter animation is picked for bottom gravity and runs on the dialog's content.
        root.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
        return dialog;
    }
}
