/*
 * Wheel that lists the days of a chosen month as labels made of the number plus the day unit. It
 * rebuilds the list whenever the year, month or limit changes. The shown day is read back by
 * parsing the label at the wheel's current position, while selectedDay only remembers what was
 * last scrolled to. The public setData is blocked so the list changes only through these setters,
 * which call super.setData directly.
 */
package com.evlatra.qiyun.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomWheelDayPicker extends WheelPicker {

    /**
     * Shared by all instances and keyed by month length, so there is at most one list per length
     * of 28, 29, 30 or 31 days.
     */
    private final static Map<Integer, List<Integer>> daysCache = new HashMap<>();

    /**
     * month follows Calendar and is 0-based, so 0 means January.
     */
    private int year;
    private int month;
    private int today;
    private int selectedDay;
    private int initYear;
    private int initMonth;

    private String dayUnit = "日";
    private boolean limited = false;
    private Calendar calendar = Calendar.getInstance();

    public CustomWheelDayPicker(Context context) {
        this(context, null);
    }

    public CustomWheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initYear = calendar.get(Calendar.YEAR);
        initMonth = calendar.get(Calendar.MONTH);
        year = initYear;
        month = initMonth;

        // Runs before today is set, which does no harm because limited is still false and the full
        // month is listed.
        refreshDays();
        today = selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        scrollToSelectedDay();
    }

    private void refreshDays() {
        // 以该月 1 日计算，避免日期溢出到下个月
        Calendar monthStart = (Calendar) calendar.clone();
        monthStart.set(year, month, 1);
        // 获得该月中的天数
        int days = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only the cached list's size is used below; the labels are built fresh each time.
        List<Integer> dayList = daysCache.get(days);
        if (dayList == null) {
            dayList = new ArrayList<>();
            for (int i = 1; i <= days; i++) {
                dayList.add(i);
            }
            daysCache.put(days, dayList);
        }
        List<String> result = new ArrayList<>(); // 重建一个天的列表
        // 如果已经限制到截至今天
        // 并且当前是今年的本月，那么天数也只显示到今天
        int dayCount = limited && year == initYear && month == initMonth ? today : dayList.size();
        for (int i = 1; i <= dayCount; i++) {
            result.add(formatDay(i));
        }
        super.setData(result);
    }

    private void scrollToSelectedDay() {
        // Items start at day 1, so day 1 is position 0 and day 31 is position 30.
        setSelectedItemPosition(selectedDay - 1);
    }

    @Override
    public void setData(List data) {
        // 需要通过 setYear 与 setMonth 来模拟 Data 的变化
        throw new UnsupportedOperationException("You can not invoke setData in WheelDayPicker");
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(int day) {
        selectedDay = day;
        scrollToSelectedDay();
    }

    // 获取当前选中值
    public int getCurrentDay() {
        // Reads the label under the wheel, so "15日" gives 15, rather than the stored selectedDay.
        return parseDay(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
        refreshDays();
    }

    public int getMonth() {
        return month;
    }

    /**
     * Takes a 1-based month from 1 to 12 and stores the 0-based Calendar value. getMonth returns
     * that stored value, so setMonth(3) followed by getMonth() gives 2.
     */
    public void setMonth(int month) {
        this.month = month - 1;
        refreshDays();
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
        refreshDays();
    }

    public String formatDay(int day) {
        return String.valueOf(day) + dayUnit;
    }

    public int parseDay(String day) {
        // Returns 0 for any label without the day unit instead of throwing.
        if (day.contains(dayUnit)) {
            return Integer.parseInt(day.replace(dayUnit, ""));
        } else {
            return 0;
        }
    }
}
