/*
 * Wheel that lists every year from yearStart to yearEnd inclusive, each as the number plus the
 * year suffix, and starts on the current year. A year's wheel position is its distance from
 * yearStart. The shown year is read back by parsing the label under the wheel.
 */
package com.evlatra.qiyun.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomWheelYearPicker extends WheelPicker {

    /**
     * The default range gives 15 entries, from 2016 at position 0 to 2030 at position 14.
     */
    private int yearStart = 2016;
    private int yearEnd = 2030;
    private int selectedYear;

    private String suffix = "年";

    public CustomWheelYearPicker(Context context) {
        this(context, null);
    }

    public CustomWheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshYears();
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        scrollToSelectedYear();
    }

    private void refreshYears() {
        List<String> years = new ArrayList<>();
        for (int i = yearStart; i <= yearEnd; i++) {
            years.add(formatYear(i));
        }
        super.setData(years);
    }

    private void scrollToSelectedYear() {
        // Example: with yearStart 2016, selecting 2020 scrolls to position 4.
        setSelectedItemPosition(selectedYear - yearStart);
    }

    public void setYearRange(int start, int end) {
        yearStart = start;
        yearEnd = end;
        // Reads the shown year before the list is rebuilt, so the same year stays selected at its
        // new position. With 2020 shown and a new start of 2018, it moves from position 4 to
        // position 2.
        selectedYear = getCurrentYear();
        refreshYears();
        scrollToSelectedYear();
    }

    public int getYearStart() {
        return yearStart;
    }

    public void setYearStart(int yearStart) {
        // Only stores the bound and does not rebuild the list. setSelectedYear still uses the new
        // yearStart for its position straight away.
        this.yearStart = yearStart;
    }

    public int getYearEnd() {
        return yearEnd;
    }

    public void setYearEnd(int yearEnd) {
        this.yearEnd = yearEnd;
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(int year) {
        selectedYear = year;
        scrollToSelectedYear();
    }

    public int getCurrentYear() {
        return parseYear(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    public String formatYear(int year) {
        return String.valueOf(year) + suffix;
    }

    public int parseYear(String year) {
        if (year.contains(suffix)) {
            return Integer.parseInt(year.replace(suffix, ""));
        } else {
            // Labels without the suffix parse to 0.
            return 0;
        }
    }
}
