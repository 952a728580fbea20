/*
 * Wheel that lists months as the number plus the month suffix. It shows all twelve, or, when
 * limited and set to the current year, only the months up to the current one. The selection is
 * stored 1-based and maps to a wheel position by subtracting one. The shown month is read back by
 * parsing the label under the wheel. setData is blocked, so only setYear and setLimited change the
 * list.
 */
package com.evlatra.qiyun.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomWheelMonthPicker extends WheelPicker {

    private int year;
    private int currentYear;
    private int maxMonth;
    private int selectedMonth;

    private String suffix = "月";
    private boolean limited = false;

    public CustomWheelMonthPicker(Context context) {
        this(context, null);
    }

    public CustomWheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs while year and currentYear are still 0 and limited is false, so the first list
        // always holds all 12 months.
        refreshMonths();
        currentYear = year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added; in June both fields become 6.
        maxMonth = selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        scrollToSelectedMonth();
    }

    private void scrollToSelectedMonth() {
        setSelectedItemPosition(selectedMonth - 1);
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData in WheelMonthPicker");
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int month) {
        this.selectedMonth = month;
        scrollToSelectedMonth();
    }

    public int getCurrentMonth() {
        return parseMonth(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    public void setYear(int year) {
        this.year = year;
        refreshMonths();
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
        refreshMonths();
    }

    private void refreshMonths() {
        List<String> months = new ArrayList<>();
        // Example: in June, with limited set and year equal to currentYear, mc is 6 and the list
        // runs from 1 to 6. Any other year gives 12.
        final int mc = limited && year == currentYear ? maxMonth : 12;
        for (int i = 1; i <= mc; i++) {
            months.add(formatMonth(i));
        }
        super.setData(months);
    }

    public String formatMonth(int month) {
        return String.valueOf(month) + suffix;
    }

    public int parseMonth(String month) {
        if (month.contains(suffix)) {
            return Integer.parseInt(month.replace(suffix, ""));
        } else {
            return 0;
        }
    }
}
