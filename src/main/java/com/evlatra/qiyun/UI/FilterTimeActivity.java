/*
 * Lets the user pick a start and end day, or a year-month, with three linked year/month/day wheels
 * and returns the range to the calling screen. The wheels run from a fixed first year up to today,
 * and no later day can be chosen. A date passed in through the intent is parsed back into wheel
 * positions. Scrolling a wheel reloads the wheels below it and writes the value into whichever
 * field is active. Each field keeps its own saved wheel positions so that switching fields
 * restores its wheels. Confirming checks the order of the two dates and sends both back as result
 * extras.
 */
package com.evlatra.qiyun.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evlatra.qiyun.R;
import com.evlatra.qiyun.Utils.ColorUtils;
import com.evlatra.qiyun.Utils.DateUtils;
import com.evlatra.qiyun.Utils.LogUtils;
import com.evlatra.qiyun.Utils.StatusBarUtils;
import com.evlatra.qiyun.Utils.StringUtils;
import com.evlatra.qiyun.app.QiyunApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Text fields hold dates as unpadded "year-month-day" strings, such as "2020-3-5", so they match
 * wheel entries exactly. While a field is empty it shows its placeholder text, and every branch
 * below tests for that placeholder.
 */
public class FilterTimeActivity extends RxBaseActivity {
    @BindView(R.id.tv_header_left)
    TextView mTvHeaderLeft;
    @BindView(R.id.tv_header_center)
    TextView mTvHeaderCenter;
    @BindView(R.id.tv_header_right_text)
    TextView mTvHeaderRight;
    @BindView(R.id.layout_header)
    RelativeLayout mLayoutHeader;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    @BindView(R.id.view_start_time)
    View mViewStartTime;
    @BindView(R.id.view_end_time)
    View mViewEndTime;
    @BindView(R.id.tv_choose_month)
    TextView mTvChooseMonth;
    @BindView(R.id.view_choose_month)
    View mViewChooseMonth;
    @BindView(R.id.tv_choose_type)
    TextView mTvChooseType;
    @BindView(R.id.layout_choose_day)
    LinearLayout mLayoutChooseDay;
    @BindView(R.id.layout_choose_month)
    LinearLayout mLayoutChooseMonth;
    @BindView(R.id.wp_year)
    WheelPicker mWpYear;
    @BindView(R.id.wp_month)
    WheelPicker mWpMonth;
    @BindView(R.id.wp_day)
    WheelPicker mWpDay;
    @BindView(R.id.tv_reset)
    TextView mTvReset;

    /**
     * Backing lists handed to the wheels. Each load clears and refills the list in place before
     * passing it to setData.
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();;
    /**
     * Read by the wheel listener: 1 sends wheel changes to the start or end field, and 2 sends
     * them to the month field.
     */
    private int pickerMode = 1;
    /**
     * Which field wheel scrolls write into: 1 is the start field and 2 is the end field.
     */
    private int selectingTarget = 1;
    /**
     * Today's parts, without leading zeros, so they compare directly with wheel entries and act as
     * the upper limits for the wheels.
     */
    private String currentYear;
    private String currentMonth;
    private String currentDay;
    /**
     * While true, the day loader takes its year from currentYear instead of reading the year
     * wheel, whose selection is not yet settled during setup.
     */
    private Boolean isInitializing = true;
    private String startDate;
    private String endDate;
    /**
     * Wheel indices {year, month, day} last used for the start field; selectTimeField puts them
     * back on the wheels when the start field is tapped again.
     */
    private int[] startPositions = new int[]{0, 0, 0};
    /**
     * Same as startPositions, for the end field.
     */
    private int[] endPositions = new int[]{0, 0, 0};

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_time);
        ButterKnife.bind(this);
        // An extra is stored only when it is non-empty, so a missing or blank date leaves the
        // field null and restoreSavedRange skips.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("startDate"))) {
            startDate = getIntent().getStringExtra("startDate");
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("endDate"))) {
            endDate = getIntent().getStringExtra("endDate");
        }
        initHeader();
        // Must run after ButterKnife.bind, because it reads and writes the bound wheel and text
        // fields.
        initPickers();
    }

    private void initHeader() {
        StatusBarUtils.setStatusBarColor(this, R.color.white, true);
        mLayoutHeader.setBackgroundColor(ColorUtils.getColor(getResources(), R.color.white));
        mTvHeaderLeft.setText(R.string.cancel);
        mTvHeaderLeft.setTextColor(ColorUtils.getColor(getResources(), R.color.color_logistics_primary));
        mTvHeaderCenter.setText("选择时间");
        mTvHeaderCenter.setTextColor(ColorUtils.getColor(getResources(), R.color.high_black));
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText("完成");
        mTvHeaderRight.setTextColor(ColorUtils.getColor(getResources(), R.color.color_logistics_primary));
    }

    private void initPickers() {
        initCurrentDate();
        mWpYear.setOnItemSelectedListener(createWheelListener(1));
        mWpMonth.setOnItemSelectedListener(createWheelListener(2));
        mWpDay.setOnItemSelectedListener(createWheelListener(3));
    }

    private WheelPicker.OnItemSelectedListener createWheelListener(final int wheel) {
        return new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // A year change reloads the months (which also reloads the days), and a month
                // change reloads the days, so ranges stay valid. The day wheel has nothing below
                // it, so it triggers no reload.
                if (wheel != 3) {loadWheelData(wheel, data.toString(), "");} // 年月
                switch (pickerMode) {
                    case 1:
                        if (selectingTarget == 1) {
                            selectTimeField(mTvStartTime, false);
                        } else if (selectingTarget == 2) {
                            selectTimeField(mTvEndTime, false);

                        }
                        break;
                    case 2:
                        // Month mode shows only year-month, so a day scroll does not change that
                        // field.
                        if (wheel != 3) {
                            selectTimeField(mTvChooseMonth, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initCurrentDate() {
        LogUtils.logError("robin", "initDate: " + DateUtils.getToday());
        // Takes the parts from fixed offsets, so getToday must return a zero-padded "yyyy-MM-dd"
        // form.
        currentYear = DateUtils.getToday().substring(0, 4);
        currentMonth = DateUtils.getToday().substring(5, 7);
        // Drops a leading zero, so month "07" becomes "7" and matches the unpadded wheel entries
        // and the numeric limits below.
        if (currentMonth.substring(0, 1).equals("0")) {
            currentMonth = currentMonth.substring(1, currentMonth.length());
        }
        currentDay = DateUtils.getToday().substring(8, 10);
        if (currentDay.substring(0, 1).equals("0")) {
            currentDay = currentDay.substring(1, currentDay.length());
        }
        // The flag must surround these three loads; the month load calls the day load inside it,
        // and both must use today's year.
        isInitializing = true;
        // Order matters: years first, then months for the current year (limited to today's month),
        // then days for the current month (limited to today).
        loadWheelData(0, currentYear, ""); // 初始化时年份
        loadWheelData(1, currentYear, ""); // 初始化时月份
        loadWheelData(2, currentMonth, ""); // 初始化时日期
        isInitializing = false;
        LogUtils.logError("robin", "initDate: " + currentYear + currentMonth + currentDay);
        mWpYear.setSelectedItemPosition(years.size());
        mWpMonth.setSelectedItemPosition(months.size());
        mWpDay.setSelectedItemPosition(days.size());
        mTvStartTime.setText(currentWheelValues()[0] + "-" + currentWheelValues()[1] + "-" +
                currentWheelValues()[2]);
        mTvStartTime.setTextColor(ColorUtils.getColor(getResources(), R.color.color_logistics_primary));
        mViewStartTime.setBackgroundResource(R.color.color_logistics_primary);
        updateCyclicState();
        // Last index of each wheel, which after the loads above is today's year, month and day, so
        // both fields start on today.
        int defaultStartY = mWpYear.getData().size() - 1;
        int defaultEndY = mWpYear.getData().size() - 1;
        int defaultStartM = mWpMonth.getData().size() - 1;
        int defaultEndM = mWpMonth.getData().size() - 1;
        int defaultStartD = mWpDay.getData().size() - 1;
        int defaultEndD = mWpDay.getData().size() - 1;
        startPositions[0] = defaultStartY;
        endPositions[0] = defaultEndY;
        startPositions[1] = defaultStartM;
        endPositions[1] = defaultEndM;
        startPositions[2] = defaultStartD;
        endPositions[2] = defaultEndD;
        // Runs last, so a range passed in overrides the today defaults set just above.
        restoreSavedRange();
    }

    private void restoreSavedRange() {
        // Needs both dates. They are split on "-" and compared with wheel entries, so they must
        // use the same unpadded form.
        if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            mTvStartTime.setText(startDate);
            // When both dates are equal, only the start field is filled. confirm then copies the
            // start into the end, giving the same one-day range.
            if (!startDate.equals(endDate)) {
                mTvEndTime.setText(endDate);
            }
            // The end date is resolved first: the wheels are loaded for its year and month so that
            // the day list has the right length for that month before indices are looked up.
            loadWheelData(0, currentYear, "");
            loadWheelData(1, endDate.split("-")[0], "");
            loadWheelData(2, endDate.split("-")[1], endDate.split("-")[0]);
            // Each loop keeps the last matching index. If nothing matches, the today default from
            // initCurrentDate stays.
            for (int i = 0; i < mWpYear.getData().size(); i++) {
                if (endDate.split("-")[0].equals(mWpYear.getData().get(i))) {
                    endPositions[0] = i;
                }
            }
            for (int i = 0; i < mWpMonth.getData().size(); i++) {
                if (endDate.split("-")[1].equals(mWpMonth.getData().get(i))) {
                    endPositions[1] = i;
                }
            }
            for (int i = 0; i < mWpDay.getData().size(); i++) {
                if (endDate.split("-")[2].equals(mWpDay.getData().get(i))) {
                    endPositions[2] = i;
                }
            }
            // The start date is loaded last, so the wheels are left showing its year and month
            // when its positions are applied below.
            loadWheelData(0, currentYear, "");
            loadWheelData(1, startDate.split("-")[0], "");
            loadWheelData(2, startDate.split("-")[1], startDate.split("-")[0]);
            for (int i = 0; i < mWpYear.getData().size(); i++) {
                if (startDate.split("-")[0].equals(mWpYear.getData().get(i))) {
                    startPositions[0] = i;
                }
            }
            for (int i = 0; i < mWpMonth.getData().size(); i++) {
                if (startDate.split("-")[1].equals(mWpMonth.getData().get(i))) {
                    startPositions[1] = i;
                }
            }
            for (int i = 0; i < mWpDay.getData().size(); i++) {
                if (startDate.split("-")[2].equals(mWpDay.getData().get(i))) {
                    startPositions[2] = i;
                }
            }
            mWpYear.setSelectedItemPosition(startPositions[0]);
            mWpMonth.setSelectedItemPosition(startPositions[1]);
            mWpDay.setSelectedItemPosition(startPositions[2]);
            mTvStartTime.setTextColor(ColorUtils.getColor(getResources(), R.color.color_logistics_primary));
            mViewStartTime.setBackgroundResource(R.color.color_logistics_primary);
        }
    }

    /**
     * Rebuilds one wheel's list: wheel 0 is years, 1 is months, and any other value is days.
     * select is the value that limits the list (the top year, the chosen year, or the chosen
     * month). getYear is the year to use for days, and "" means read it from the year wheel.
     */
    private void loadWheelData(int wheel, String select, String getYear) {
        try {
            if (wheel == 0) { // getYear
                years.clear();
                // Years run from 2016 up to and including select; for select "2020" the list has
                // five entries.
                for (int i = 2016; i < Integer.parseInt(select) + 1; i ++) {
                    years.add(i + "");
                }
                mWpYear.setData(years);
            } else if (wheel == 1) { // getMonth
                months.clear();
                // monthLength is an exclusive bound. In the current year the months stop at
                // today's month (month 5 gives 1 to 5), and any other year gets 1 to 12.
                int monthLength = (currentYear.equals(select)) ? (Integer.parseInt(currentMonth) + 1) : 13;
                for (int i = 1; i < monthLength; i ++) {
                    months.add(i + "");
                }
                mWpMonth.setData(months);
                // A new month list can move the month selection, so the days are rebuilt for
                // whatever month the wheel now shows.
                loadWheelData(2, mWpMonth.getData().get(mWpMonth.getCurrentItemPosition()).toString(), "");
            } else { // getDay
                days.clear();
                String year;
                if (isInitializing) {
                    year = currentYear;
                } else if (getYear.equals("")){
                    year = mWpYear.getData().get(mWpYear.getCurrentItemPosition()).toString();
                } else {
                    year = getYear;
                }
                int dayLength;
                // dayLength is an exclusive bound for the loop below. In today's month the days
                // stop at today, so day 9 gives 1 to 9.
                if ((currentYear.equals(year)) && (currentMonth.equals(select))) { // 当年本月，到今天为止
                    dayLength = Integer.parseInt(currentDay) + 1;
                } else if (select.equals("1") || select.equals("3") || select.equals("5")
                        || select.equals("7") || select.equals("8") || select.equals("10")
                        || select.equals("12")) { // 大月 31 天
                    dayLength = 32;
                } else if (select.equals("4") || select.equals("6") || select.equals("9")
                        || select.equals("11")) { // 小月 30 天
                    dayLength = 31;
                } else if (Integer.parseInt(year) % 4 == 0 && Integer.parseInt(year) % 100 != 0
                        || Integer.parseInt(year) % 400 == 0) { // 闰年 29 天
                    dayLength = 30;
                } else { // 平年 28 天
                    dayLength = 29;
                }
                for (int i = 1; i < dayLength; i ++) {
                    days.add(i + "");
                }
                LogUtils.logError("robin", "getList: " + mWpDay.getData().size());
                mWpDay.setData(days);
            }
        } catch (Exception e) {
            LogUtils.logError("robin", "Exception: " + e);
        }
        updateCyclicState();
    }

    /**
     * Reloads the wheels for the field being switched to, so the month and day lists fit that
     * field's date before its saved positions are applied. A field with its placeholder gets
     * today's limits.
     */
    private void refreshByTarget(int target) {
        LogUtils.logError("robin", "refresh: " + target);
        if (target == 1) {
            if (!mTvStartTime.getText().toString().equals("开始时间")) {
                loadWheelData(0, currentYear, "");
                // The year part limits the months and the month part limits the days. The year is
                // passed explicitly so the day count does not depend on the year wheel's
                // selection.
                loadWheelData(1, mTvStartTime.getText().toString().split("-")[0], "");
                loadWheelData(2, mTvStartTime.getText().toString().split("-")[1],
                        mTvStartTime.getText().toString().split("-")[0]);
                LogUtils.logError("robin", "refresh: " + mTvStartTime.getText().toString().split("-")[1] +
                        ",," + mWpDay.getData().size());
            } else {
                loadWheelData(0, currentYear, "");
                loadWheelData(1, currentYear, "");
                loadWheelData(2, currentMonth, currentYear);
            }
        } else if (target == 2) {
            if (!mTvEndTime.getText().toString().equals("结束时间")) {
                loadWheelData(1, mTvEndTime.getText().toString().split("-")[0], "");
                loadWheelData(2, mTvEndTime.getText().toString().split("-")[1],
                        mTvEndTime.getText().toString().split("-")[0]);
            } else {
                loadWheelData(0, currentYear, "");
                loadWheelData(1, currentYear, "");
                loadWheelData(2, currentMonth, currentYear);
            }
        }
    }

    /**
     * A wheel loops only when it has more entries than today's number. With today's month at 5, a
     * past year's 12 months loop and the current year's 5 do not. With today's day at 30, a 28-day
     * February does not loop but a 31-day month does.
     */
    private void updateCyclicState() {
        if (mWpMonth.getData().size() > Integer.parseInt(currentMonth)) {
            mWpMonth.setCyclic(true);
        } else {
            mWpMonth.setCyclic(false);
        }
        if (mWpDay.getData().size() > Integer.parseInt(currentDay)) {
            mWpDay.setCyclic(true);
        } else {
            mWpDay.setCyclic(false);
        }
    }


    /**
     * Shared by all three fields; selectTimeField branches on the tapped view's id. The wheels are
     * shown again here because reset hides them.
     */
    @OnClick({R.id.tv_start_time, R.id.tv_end_time, R.id.tv_choose_month})
    void chooseTime(TextView timeField) {
        mWpYear.setVisibility(View.VISIBLE);
        mWpMonth.setVisibility(View.VISIBLE);
        mWpDay.setVisibility(View.VISIBLE);
        selectTimeField(timeField, true);
    }

    /**
     * clickable is true for a tap on a field and false for a wheel scroll. A tap swaps the wheels
     * over to that field's saved positions, while a scroll only writes the wheel values into the
     * active field.
     */
    private void selectTimeField(TextView timeField, Boolean clickable) {
        LogUtils.logError("robin", "chooseTime: " + endPositions[0] + startPositions[0]);
        switch (timeField.getId()) {
            case R.id.tv_start_time:
                if (clickable) {
                    // A second tap on the start field while it is already active and filled does
                    // nothing, so its positions are not overwritten.
                    if (selectingTarget == 1 && !mTvStartTime.getText().toString().equals("开始时间")) return;
                    // Captured before the wheels are reloaded, because these positions belong to
                    // the field being left.
                    int[] wheelPositions = new int[]{mWpYear.getCurrentItemPosition(),
                            mWpMonth.getCurrentItemPosition(), mWpDay.getCurrentItemPosition()};
                    selectingTarget = 1;
                    refreshByTarget(selectingTarget);
                    if (mTvStartTime.getText().toString().equals("开始时间")) {
                        mTvStartTime.setText(currentWheelValues()[0] + "-" + currentWheelValues()[1] + "-" +
                                currentWheelValues()[2]);
                    }
                    // The positions being left are saved only when the end field holds a date, so
                    // an empty end field does not take the start field's positions.
                    if (!mTvEndTime.getText().toString().equals("结束时间")) {
                        endPositions[0] = wheelPositions[0];
                        endPositions[1] = wheelPositions[1];
                        endPositions[2] = wheelPositions[2];
                    } else {
                        mTvStartTime.setText(currentWheelValues()[0] + "-" + currentWheelValues()[1] + "-" +
                                currentWheelValues()[2]);
                    }
                    // Indices are applied after refreshByTarget has rebuilt the lists for this
                    // field's date, and the text is then rebuilt from the lists so it matches the
                    // wheels exactly.
                    mWpYear.setSelectedItemPosition(startPositions[0]);
                    mWpMonth.setSelectedItemPosition(startPositions[1]);
                    mWpDay.setSelectedItemPosition(startPositions[2]);
                    mTvStartTime.setText(mWpYear.getData().get(startPositions[0]).toString() + "-" +
                            mWpMonth.getData().get(startPositions[1]).toString() + "-" + mWpDay.getData().get(startPositions[2]).toString());
                } else {
                    selectingTarget = 1;
                    mTvStartTime.setText(currentWheelValues()[0] + "-" + currentWheelValues()[1] + "-" +
                            currentWheelValues()[2]);
                }
                // The active field gets the primary colour and underline, and the other field is
                // greyed.
                mTvStartTime.setTextColor(ColorUtils.getColor(getResources(), R.color.color_logistics_primary));
                mViewStartTime.setBackgroundResource(R.color.color_logistics_primary);
                mTvEndTime.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
                mViewEndTime.setBackgroundColor(Color.parseColor("#CCCCCC"));
                break;

            case R.id.tv_end_time:
                if (clickable) {
                    if (selectingTarget == 2 && !mTvEndTime.getText().toString().equals("结束时间")) return;
                    int[] wheelPositions = new int[]{mWpYear.getCurrentItemPosition(),
                            mWpMonth.getCurrentItemPosition(), mWpDay.getCurrentItemPosition()};
                    selectingTarget = 2;
                    refreshByTarget(selectingTarget);
                    if (mTvEndTime.getText().toString().equals("结束时间")) {
                        mTvEndTime.setText(currentWheelValues()[0] + "-" + currentWheelValues()[1] + "-" +
                                currentWheelValues()[2]);
                    }
                    if (!mTvStartTime.getText().toString().equals("开始时间")) {
                        startPositions[0] = wheelPositions[0];
                        startPositions[1] = wheelPositions[1];
                        startPositions[2] = wheelPositions[2];
                    }
                    mWpYear.setSelectedItemPosition(endPositions[0]);
                    mWpMonth.setSelectedItemPosition(endPositions[1]);
                    mWpDay.setSelectedItemPosition(endPositions[2]);
                    mTvEndTime.setText(mWpYear.getData().get(endPositions[0]).toString() + "-" +
                            mWpMonth.getData().get(endPositions[1]).toString() + "-" + mWpDay.getData().get(endPositions[2]).toString());
                } else {
                    selectingTarget = 2;
                    mTvEndTime.setText(currentWheelValues()[0] + "-" + currentWheelValues()[1] + "-" +
                            currentWheelValues()[2]);
                }
                mTvStartTime.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
                mViewStartTime.setBackgroundColor(Color.parseColor("#CCCCCC"));
                mTvEndTime.setTextColor(ColorUtils.getColor(getResources(), R.color.color_logistics_primary));
                mViewEndTime.setBackgroundResource(R.color.color_logistics_primary);
                break;

            case R.id.tv_choose_month:
                mTvChooseMonth.setTextColor(ColorUtils.getColor(getResources(), R.color.color_logistics_primary));
                mViewChooseMonth.setBackgroundResource(R.color.color_logistics_primary);
                // Month mode takes only the year and month wheels.
                mTvChooseMonth.setText(currentWheelValues()[0] + "-" + currentWheelValues()[1]);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the entry at each wheel's current index, so all three lists must be non-empty.
     */
    private String[] currentWheelValues() {
        String year = mWpYear.getData().get(mWpYear.getCurrentItemPosition()).toString();
        String month = mWpMonth.getData().get(mWpMonth.getCurrentItemPosition()).toString();
        String day = mWpDay.getData().get(mWpDay.getCurrentItemPosition()).toString();

        return new String[]{year, month, day};
    }

    /**
     * Finishes without setting a result, so the caller receives the Activity default,
     * RESULT_CANCELED.
     */
    @OnClick(R.id.tv_header_left)
    void Back() {
        finish();
    }

    @OnClick(R.id.tv_reset)
    void reset() {
        // Rebuilds the wheels and positions for today. It also reapplies any range from the
        // intent, but the lines below then set both fields back to their placeholders.
        initCurrentDate();
        mWpYear.setVisibility(View.GONE);
        mWpMonth.setVisibility(View.GONE);
        mWpDay.setVisibility(View.GONE);
        mTvStartTime.setText("开始时间");
        mTvEndTime.setText("结束时间");
        mTvStartTime.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
        mViewStartTime.setBackgroundColor(Color.parseColor("#CCCCCC"));
        mTvEndTime.setTextColor(ColorUtils.getColor(getResources(), R.color.low_black));
        mViewEndTime.setBackgroundColor(Color.parseColor("#CCCCCC"));
    }

    @OnClick(R.id.tv_header_right_text)
    void confirm() {
        String startTime = mTvStartTime.getText().toString();
        String endTime = mTvEndTime.getText().toString();
        // With both fields empty, empty strings are sent back. With only one filled, its date is
        // copied to the other, giving a one-day range.
        if (startTime.equals("开始时间") || endTime.equals("结束时间")) {
            if (startTime.equals("开始时间") && endTime.equals("结束时间")) {
                startTime = "";
                endTime = "";
            } else {
                if (!startTime.equals("开始时间") && endTime.equals("结束时间")) {
                    endTime = startTime;
                } else if (startTime.equals("开始时间") && !endTime.equals("结束时间")) {
                    startTime = endTime;
                }
            }
        } else {
            Boolean startBeforeEnd = false;
            // Compares year, then month, then day as numbers, and the first part that differs
            // decides. Comparing the strings would put "3" after "12". For 2020-3-15 against
            // 2020-12-1 the years are equal and 3 < 12, so the start is before the end.
            for (int i = 0; i < 3; i++) {
                if (Integer.parseInt(startTime.split("-")[i]) < Integer.parseInt(endTime.split("-")[i])) {
                    startBeforeEnd = true;
                    break;
                } else if (Integer.parseInt(startTime.split("-")[i]) > Integer.parseInt(endTime.split("-")[i])) {
                    startBeforeEnd = false;
                    break;
                }
            }
            // Equal dates leave startBeforeEnd false, and the equals check lets them through as a
            // one-day range.
            if (!startBeforeEnd && !startTime.equals(endTime)) {
                Toast.makeText(QiyunApplication.getInstance(), "起始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent result = new Intent();
        result.putExtra("StartTime", startTime);
        result.putExtra("EndTime", endTime);
        setResult(RESULT_OK, result);
        finish();
    }
}
