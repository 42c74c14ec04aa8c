package com.example.administrator.bathe.View;

/**
 * 时间选择器的类型; the dialog itself is built by Util.alertTimerPicker.
 */
public class TimePickerView {

    /**
     * 四种选择模式，年月日时分，年月日，时分，月日时分，年月
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }
}
