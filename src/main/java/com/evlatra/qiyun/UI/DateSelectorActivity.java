/*
 * Lets the user pick a start date and an optional end date on three linked year, month and day
 * wheels, and returns both to the caller as {year, month, day} int arrays. The intent extras seed
 * the two dates and refreshSelectedTimes normalises them. After that, tapping the start or end
 * field chooses which array the wheels write into, and every wheel change flows through
 * onItemSelected into updateCurrentSelection. A year of 0 in slot 0 marks a date as unset
 * everywhere in this class. confirm checks the order of the dates, posts both arrays back through
 * setResult and finishes.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.app.QiyunApplication;
import com.evlatra.qiyun.widget.wheel.CustomWheelDayPicker;
import com.evlatra.qiyun.widget.wheel.CustomWheelMonthPicker;
import com.evlatra.qiyun.widget.wheel.CustomWheelYearPicker;

import java.util.Calendar;

/**
 * This activity is the item-selected listener of all three wheels, set in initView.
 */
public class DateSelectorActivity extends RxBaseActivity implements WheelPicker.OnItemSelectedListener {

    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.layout_header)
    RelativeLayout mLayoutHeader;
    @BindView(R.id.tv_start_time)
    TextView mTvStart;
    @BindView(R.id.tv_end_time)
    TextView mTvEnd;
    @BindView(R.id.view_start_time)
    View mLineStart;
    @BindView(R.id.view_end_time)
    View mLineEnd;

    @BindView(R.id.wheel_year)
    CustomWheelYearPicker yearPicker;
    @BindView(R.id.wheel_month)
    CustomWheelMonthPicker monthPicker;
    @BindView(R.id.wheel_day)
    CustomWheelDayPicker dayPicker;
    /**
     * Highlight colour for the active date field; colorGrey4 is used for inactive or reset fields.
     */
    @BindColor(R.color.colorPrimary)
    int colorPrimary;
    @BindColor(R.color.color_grey4)
    int colorGrey4;

    private Unbinder unbinder;

    /**
     * Only MODE_END is given a value; MODE_START takes the int default of 0, so the two modes are
     * 0 and 1 and currentMode starts in start mode.
     */
    private static int MODE_START, MODE_END = 1;
    /**
     * Defaults to true when the caller omits the extra; when true, the year wheel is limited to
     * 2016 through the current year and the month and day wheels receive the flag.
     */
    private boolean isLimited;
    /**
     * Each date is {year, month 1-12, day}; these initial arrays are replaced by the intent extras
     * in onCreate.
     */
    private int[] startTime = new int[3];
    private int[] endTime = new int[3];
    /**
     * Today's date with a one-based month, captured in initView and used wherever the wheels fall
     * back to today.
     */
    private int currentYear, currentMonth, currentDay;
    private int currentMode = MODE_START;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_date_seletor);
        unbinder = ButterKnife.bind(this);
        isLimited = getIntent().getBooleanExtra("isLimited", true);
        // Both arrays are indexed directly in refreshSelectedTimes, so the caller is expected to
        // pass both extras with three entries each.
        startTime = getIntent().getIntArrayExtra("startTime");
        endTime = getIntent().getIntArrayExtra("endTime");
        // initView must run first because refreshSelectedTimes uses the current-date fields it
        // fills in.
        initView();
        refreshSelectedTimes();
    }

    private void initView() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        mTvHeaderLeft.setText(R.string.header_icon_back);
        mTvHeaderLeft.setTypeface(iconTypeface);
        mTvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mTvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mTvHeaderCenter.setText(R.string.date_selector_title);
        mLayoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the 1-12 months used in the date
        // arrays and by formatDate.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (isLimited)
            yearPicker.setYearRange(2016, currentYear);
        monthPicker.setLimited(isLimited);
        dayPicker.setLimited(isLimited);
        yearPicker.setSelectedItemTextColor(Color.BLACK);
        monthPicker.setSelectedItemTextColor(Color.BLACK);
        dayPicker.setSelectedItemTextColor(Color.BLACK);
        // All three wheels share one listener, so onItemSelected tells them apart by reference.
        yearPicker.setOnItemSelectedListener(this);
        monthPicker.setOnItemSelectedListener(this);
        dayPicker.setOnItemSelectedListener(this);
    }

    /**
     * Normalises the incoming pair so that the start slot is filled in every branch and shown
     * highlighted, matching the initial start mode.
     */
    private void refreshSelectedTimes() {
        mTvStart.setTextColor(colorPrimary);
        mLineStart.setBackgroundColor(colorPrimary);
        // Neither date given: start becomes today and the end field keeps its layout text.
        if (startTime[0] == 0 && endTime[0] == 0) {
            startTime = new int[]{currentYear, currentMonth, currentDay};
            setPickerDate(currentYear, currentMonth, currentDay);
            mTvStart.setText(formatDate(startTime));
        } else if (startTime[0] == 0) {
            // Only an end date given: it is moved into the start slot in place and the end is
            // cleared, e.g. start {0,0,0}, end {2017,3,5} becomes start {2017,3,5}, end {0,0,0}.
            System.arraycopy(endTime, 0, startTime, 0, endTime.length);
            setPickerDate(startTime[0], startTime[1], startTime[2]);
            mTvStart.setText(formatDate(startTime));
            endTime = new int[3];
        } else if (endTime[0] == 0) {
            setPickerDate(startTime[0], startTime[1], startTime[2]);
            mTvStart.setText(formatDate(startTime));
        } else {
            setPickerDate(startTime[0], startTime[1], startTime[2]);
            mTvStart.setText(formatDate(startTime));
            // Both given: an end equal to the start, compared by formatted text, is dropped, so a
            // single day is held only as the start date.
            if (!formatDate(startTime).equals(formatDate(endTime)))
                mTvEnd.setText(formatDate(endTime));
            else
                endTime = new int[3];
        }
    }

    /**
     * 设置日期选择器日期
     */
    private void setPickerDate(int yearNum, int monthNum, int dayNum) {
        // Dependent wheels receive the year, and the day wheel the month, before their own
        // selected value is set, in the same order that onItemSelected passes changes down.
        yearPicker.setSelectedYear(yearNum);
        monthPicker.setYear(yearNum);
        monthPicker.setSelectedMonth(monthNum);
        dayPicker.setYear(yearNum);
        dayPicker.setMonth(monthNum);
        dayPicker.setSelectedDay(dayNum);
    }

    /**
     * 将日期设置为当前日期
     */
    private void resetPickersToToday() {
        setPickerDate(currentYear, currentMonth, currentDay);
    }

    /**
     * Pads month and day to two digits, e.g. {2017, 3, 5} gives "2017/03/05"; an unset date (year
     * 0) gives an empty string.
     */
    private String formatDate(int[] dates) {
        if (dates[0] == 0)
            return "";
        return dates[0] + "/" + (dates[1] < 10 ? "0" + dates[1] : dates[1])
                + "/" + (dates[2] < 10 ? "0" + dates[2] : dates[2]);
    }

    /**
     * 根据当前选择为起始时间或终点时间赋值
     */
    private void updateCurrentSelection() {
        // Reads the three wheels as one date and copies it into the active array in place, so the
        // array object stays the same and only its contents change.
        int[] pickerTime = new int[]{yearPicker.getCurrentYear(), monthPicker.getCurrentMonth(), dayPicker.getCurrentDay()};
        if (currentMode == MODE_START) {
            mTvStart.setText(formatDate(pickerTime));
            System.arraycopy(pickerTime, 0, startTime, 0, pickerTime.length);
        } else if (currentMode == MODE_END) {
            mTvEnd.setText(formatDate(pickerTime));
            System.arraycopy(pickerTime, 0, endTime, 0, pickerTime.length);
        }
    }


    /**
     * Switches which date the wheels edit, moves the wheels to that date or to today if it is
     * unset, and recolours both fields so only the active one is highlighted.
     */
    @OnClick(value = {R.id.layout_start_time, R.id.layout_end_time})
    void changePosition(View view) {
        switch (view.getId()) {
            case R.id.layout_start_time:
                currentMode = MODE_START;
                break;
            case R.id.layout_end_time:
                currentMode = MODE_END;
                break;
        }
        int[] selection = currentMode == MODE_START ? startTime : endTime;
        if (selection[0] == 0)
            resetPickersToToday();
        else
            setPickerDate(selection[0], selection[1], selection[2]);
        mTvStart.setTextColor(currentMode == MODE_START ? colorPrimary : colorGrey4);
        mLineStart.setBackgroundColor(currentMode == MODE_START ? colorPrimary : colorGrey4);
        mTvEnd.setTextColor(currentMode == MODE_END ? colorPrimary : colorGrey4);
        mLineEnd.setBackgroundColor(currentMode == MODE_END ? colorPrimary : colorGrey4);
        // Called last so the wheel position is stored at once; tapping an unset end field resets
        // the wheels to today and records today as the end date.
        updateCurrentSelection();
    }

    @OnClick(R.id.tv_reset)
    void clickReset() {
        // Both fields turn grey here although the mode returns to start, so the next wheel change
        // fills the start date.
        currentMode = MODE_START;
        resetPickersToToday();
        // New zero-filled arrays mark both dates as unset.
        startTime = new int[3];
        endTime = new int[3];
        mTvStart.setTextColor(colorGrey4);
        mLineStart.setBackgroundColor(colorGrey4);
        mTvEnd.setTextColor(colorGrey4);
        mLineEnd.setBackgroundColor(colorGrey4);
        mTvStart.setText(R.string.date_selector_start_date);
        mTvEnd.setText(R.string.date_selector_end_date);
    }

    @OnClick(R.id.tv_confirm)
    void confirm() {
        // A date counts as empty when its year is 0.
        boolean isStartEmpty = startTime[0] == 0;
        boolean isEndEmpty = endTime[0] == 0;
        // dates compared as yyyymmdd so that year, then month, then day decide
        boolean isTimeCorrect
                = startTime[0] * 10000 + startTime[1] * 100 + startTime[2]
                < endTime[0] * 10000 + endTime[1] * 100 + endTime[2];
        // Order is checked only when both dates are set, and the test is strict, so equal dates
        // also raise the error, e.g. 20170305 is not less than 20170305.
        if (!isStartEmpty && !isEndEmpty && !isTimeCorrect) {
            Toast.makeText(QiyunApplication.getInstance(), R.string.date_selector_error, Toast.LENGTH_SHORT).show();
            // Returning before setResult keeps the activity open so the dates can be corrected.
            return;
        }
        Intent intent = new Intent();
        // When only one date is set it is sent as both start and end, giving a one-day range; with
        // neither set, the two zero-filled arrays are sent.
        if (isStartEmpty && !isEndEmpty) {
            intent.putExtra("startTime", endTime);
            intent.putExtra("endTime", endTime);
        } else if (!isStartEmpty && isEndEmpty) {
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", startTime);
        } else {
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(value = {R.id.tv_cancel, R.id.tv_header_left})
    void back() {
        finish();
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == yearPicker) {
            monthPicker.setYear(yearPicker.parseYear(String.valueOf(data)));
            dayPicker.setYear(yearPicker.parseYear(String.valueOf(data)));
        } else if (picker == monthPicker) {
            dayPicker.setMonth(monthPicker.parseMonth(String.valueOf(data)));
        }
        updateCurrentSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps unbind to a single call, since the binding throws if it is cleared
        // twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


}
