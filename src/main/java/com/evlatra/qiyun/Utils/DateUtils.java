/*
 * Parses and reformats the app's date-time strings, whose usual shape is yyyy-MM-dd HH:mm:ss with
 * either a T or a space between date and time, and compares them with the current local time. Most
 * formatters follow the same steps: replace T with a space, parse with the full pattern, then
 * re-format with a target pattern. They return "" on null, empty or unparseable input.
 * parseDateTime is the millisecond core behind getTimeDiffText, isToday and isYesterday, and those
 * two predicates choose the branch in formatRelativeDay and formatRelativeDateTime. Each call
 * builds its own SimpleDateFormat, so calls share no formatter state.
 */
package com.evlatra.qiyun.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间处理
 */
public class DateUtils {
    /**
     * Sunday comes first, the same order as Calendar.DAY_OF_WEEK values 1 to 7.
     */
    static String[] weekDayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * @param dateTimeString 时间格式为 yyyy-MM-dd HH:mm:ss
     * @return 毫秒单位的时间，解析失败返回 0
     */
    public static long parseDateTime(String dateTimeString) {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over.
        // DateFormat.parse may also stop before the end of the text, so trailing characters such
        // as fractional seconds are ignored. The default time zone decides the resulting instant.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long dd;
        try {
            Date date = df.parse(dateTimeString);
            dd = date.getTime();
        } catch (Exception exception) {
            // Any exception, including one from a malformed or null string, gives 0, so 0 stands
            // both for a failure and for the epoch.
            dd = 0;
        }
        return dd;
    }

    /**
     * Returns the current time plus 11 hours in milliseconds, logging the hour of day before and
     * after the shift.
     */
    public static long getHalfDayLaterMillis() {
        Date now = new Date();
        long before = now.getTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        LogUtils.logError("lyt1", "getHalfDayLater: before" + calendar.getTime().getHours());
        // add with Calendar.HOUR moves the instant itself, crossing into the next day when needed,
        // e.g. 20:00 becomes 07:00 the next day.
        calendar.add(Calendar.HOUR, 11);
        LogUtils.logError("lyt1", "getHalfDayLater: after" + calendar.getTime().getHours());
        return calendar.getTimeInMillis();
    }

    public static String normalizeDateSeparator(String dateTime) {
        // Replaces every T, not only the date-time separator; null and empty both give "".
        return (dateTime == null || dateTime.equals("")) ? "" : dateTime.replace("T", " ");
    }

    /**
     * @param DateTime 时间格式为 yyyy-mm-ddThh:mm:ss（T，分隔符）
     * @return 返回时间间隔，如：1天2小时34分
     */
    public static String getTimeDiffText(String DateTime) {
        String textToReturn = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String currentDate = formatter.format(now);
        // The current time is formatted and parsed back, so both sides have whole-second
        // precision. The difference is target minus now, so a past time gives negative parts, and
        // an unparseable target is measured from 0.
        long dd = parseDateTime(normalizeDateSeparator(DateTime)) - parseDateTime(normalizeDateSeparator(currentDate));
        // Worked example: dd = 93,784,000 ms gives days 1 (86,400,000), hours 2 (7,200,000),
        // minutes 3 (180,000) and seconds 4, so the text is 1天2小时3分. Integer division truncates
        // toward zero, so each part keeps the sign of dd. The product 86,400,000 still fits an
        // int.
        long days = dd / (1000 * 60 * 60 * 24);
        long hours = (dd - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (dd - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                / (1000 * 60);
        long seconds = (dd - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) -
                minutes * (1000 * 60)) / 1000;
        // Leading zero units are dropped: under a day shows hours and minutes, under an hour only
        // minutes, and under a minute only seconds; seconds appear in no other case.
        if (days == 0) {
            textToReturn =

                    hours + "小时" + minutes + "分";
            if (hours == 0) {
                textToReturn = minutes + "分";
                if (minutes == 0) {
                    textToReturn = seconds + "秒";
                }
            }
        } else {
            // With at least one whole day, minutes are kept and seconds are dropped.
            textToReturn =
                    days + "天" + hours + "小时" + minutes + "分";
        }
        return textToReturn;

    }

    /**
     * Turns yyyy-MM-dd HH:mm:ss, with T or space, into yyyy.MM.dd; a value without its time part
     * fails to parse and gives "".
     */
    public static String formatDateWithDots(String datetime) {
        if (datetime == null || datetime.equals("")) {
            return "";
        }

        datetime = datetime.replace("T", " ");
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy.MM.dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(datetime);
            return destFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String parseCompactDate(String date) {
        // Splits an eight-character yyyyMMdd string at offsets 4 and 6 and inserts hyphens; the
        // characters are not checked to be digits.
        if (!StringUtils.isEmpty(date) && date.length() == 8) {
            String westDate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
            return westDate;
        }
        // 长期 maps to the same 9999-12-31 value that calcExpireDate uses for it.
        if(date.equals("长期")){
            return "9999-12-31";
        }
        return "";
    }

    /**
     * Derives an expiry date from a start date and a term, testing the term in this order. Empty
     * gives "", 长期 gives 9999-12-31, and any ten-character term is returned as a complete
     * yyyy-MM-dd date. A term like 5年 adds 5 to the start date's four-digit year and copies its
     * -MM-dd unchanged. A start date not ten characters long, or any other term, gives "".
     */
    public static String calcExpireDate(String startDate, String term) {
        if (StringUtils.isNullOrEmpty(term)) {
            return "";
        }

        if ("长期".equals(term)) {
            return "9999-12-31";
        }

        if (term != null && term.length() == 10) {
            return term;
        }


        if (term != null && term.contains("年")) {
            try {
                // The count is the text before the first 年, so 十年 throws NumberFormatException,
                // which is caught and leads to "".
                int year = Integer.parseInt(term.substring(0, term.indexOf("年")));
                if (startDate != null && startDate.length() == 10) {
                    String expire = String.valueOf(Integer.parseInt(startDate.substring(0, 4)) + year) + startDate.substring(4, 10);
                    return expire;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Returns a Calendar for the date part of datetime; on empty input or a parse failure it holds
     * the current moment.
     */
    public static Calendar parseCalendar(String datetime) {
        Calendar calendar = Calendar.getInstance();
        if (datetime == null || datetime.equals("")) {
            return calendar;
        }

        if (datetime.contains("T")) {
            datetime = datetime.replace("T", " ");
        }

        // Only yyyy-MM-dd is parsed; any time part after it is ignored.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = dateFormat.parse(datetime);
            // set(year, month, day) leaves the hour, minute, second and millisecond from
            // getInstance, so the result carries the current time of day. The month is reduced by
            // 1 because Calendar months start at 0.
            calendar.set(formatDateToInt("yyyy", date), formatDateToInt("MM", date) - 1, formatDateToInt("dd", date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calendar;
    }

    public static int formatDateToInt(String pattern, Date date) {
        // Formats a single field and parses it as a number, e.g. MM for March gives "03" and then
        // 3; the pattern must render digits only or parseInt throws.
        return Integer.parseInt(new SimpleDateFormat(pattern).format(date));
    }

    /**
     * Drops the seconds: yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd HH:mm.
     */
    public static String formatDateToMinute(String datetime) {
        if (datetime == null || datetime.equals("")) {
            return "";
        }

        datetime = datetime.replace("T", " ");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = dateFormat.parse(datetime);
            return destFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parsing and re-formatting with the same pattern normalizes the value through the lenient
     * parser: single-digit fields become zero-padded, and hour 25 rolls over to 01 on the next
     * day.
     */
    public static String formatDateTimeSeconds(String datetime) {
        if (datetime == null || datetime.equals("")) {
            return "";
        }

        if (datetime.contains("T")) {
            datetime = datetime.replace("T", " ");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(datetime);
            return destFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Produces the yyyy年MM月 text that isCurrentMonth compares against.
     */
    public static String formatYearMonthChinese(String datetime) {
        if (datetime == null || datetime.equals("")) {
            return "";
        }

        if (datetime.contains("T")) {
            datetime = datetime.replace("T", " ");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy年MM月");
        try {
            Date date = dateFormat.parse(datetime);
            return destFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when datetime falls in the current local month. Empty or unparseable input becomes "",
     * which never equals the formatted current month, so it gives false.
     */
    public static Boolean isCurrentMonth(String datetime) {

        SimpleDateFormat ddate = new SimpleDateFormat("yyyy年MM月");
        Date date = new Date();
        String currentDate = ddate.format(date);
        String achiveDate = formatYearMonthChinese(datetime);
        if (currentDate.equals(achiveDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the yyyy-MM of two full date-time strings; a null, empty or unparseable value gives
     * false.
     */
    public static Boolean isSameMonth(String date1, String date2) {
        if (StringUtils.isNullOrEmpty(date1) || StringUtils.isNullOrEmpty(date2)) {
            return false;
        }
        if (date1.contains("T")) {
            date1 = date1.replace("T", " ");
        }
        if (date2.contains("T")) {
            date2 = date2.replace("T", " ");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM");
        Date date1D = null;
        Date date2D = null;
        try {
            date1D = dateFormat.parse(date1);
            date2D = dateFormat.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves its Date null, which is how a bad value turns into false.
        if (date1D == null || date2D == null) {
            return false;
        }
        if (destFormat.format(date1D).equals(destFormat.format(date2D))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Same parse and re-format as formatDateTimeSeconds, with the same lenient normalization.
     */
    public static String normalizeDateTime(String datetime) {
        if (datetime == null || datetime.equals("")) {
            return "";
        }

        datetime = datetime.replace("T", " ");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat.parse(datetime);
            return destFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Today's local date as yyyy-MM-dd.
     */
    public static String getToday() {
        Date ad;
        ad = new java.util.Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(ad);
    }

    /**
     * The input must include the time part; a date-only value fails to parse and gives "".
     */
    public static String formatDate(String datetime) {
        if (datetime == null || datetime.equals("")) {
            return "";
        }

        if (datetime.contains("T")) {
            datetime = datetime.replace("T", " ");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = dateFormat.parse(datetime);
            return destFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The input must have the full date-time shape, while pattern can be any SimpleDateFormat
     * pattern. An invalid pattern throws from the constructor, which sits outside the try.
     */
    public static String formatDateWithPattern(String datetime, String pattern) {
        if (datetime == null || datetime.equals("")) {
            return "";
        }

        if (datetime.contains("T")) {
            datetime = datetime.replace("T", " ");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat destFormat = new SimpleDateFormat(pattern);
        try {
            Date date = dateFormat.parse(datetime);
            return destFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Today shows HH:mm and yesterday shows 昨天; any other day, past or future, shows yyyy-MM-dd.
     */
    public static String formatRelativeDay(String datetime) {
        if (isToday(datetime)) {
            return formatDateWithPattern(datetime, "HH:mm");
        } else if (isYesterday(datetime)) {
            return "昨天";
        } else {
            return formatDateWithPattern(datetime, "yyyy-MM-dd");
        }
    }

    /**
     * Same choice, but yesterday keeps its time after 昨天 and other days get the full yyyy年MM月dd日
     * HH:mm.
     */
    public static String formatRelativeDateTime(String datetime) {
        if (isToday(datetime)) {
            return formatDateWithPattern(datetime, "HH:mm");
        } else if (isYesterday(datetime)) {
            return "昨天" + formatDateWithPattern(datetime, "HH:mm");
        } else {
            return formatDateWithPattern(datetime, "yyyy年MM月dd日 HH:mm");
        }
    }

    /**
     * Compares year and day of year in the local calendar; an unparseable string becomes 0, the
     * epoch, so it is not today.
     */
    public static boolean isToday(String date) {
        Calendar now = Calendar.getInstance();
        Calendar dated = Calendar.getInstance();
        long d = parseDateTime(date.replace("T", " "));
        dated.setTimeInMillis(d);

        int nowYear = now.get(Calendar.YEAR);
        int dateYear = dated.get(Calendar.YEAR);
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        int dateDay = dated.get(Calendar.DAY_OF_YEAR);
        return nowYear == dateYear && nowDay == dateDay;
    }

    public static boolean isYesterday(String date) {
        Calendar now = Calendar.getInstance();
        Calendar dated = Calendar.getInstance();
        long d = parseDateTime(date.replace("T", " "));
        dated.setTimeInMillis(d);

        int nowYear = now.get(Calendar.YEAR);
        int dateYear = dated.get(Calendar.YEAR);
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        int dateDay = dated.get(Calendar.DAY_OF_YEAR);
        // Within one year, yesterday is the previous day number.
        if (nowYear == dateYear && nowDay - dateDay == 1) {
            return true;
        }
        // Across a year boundary, today must be day 1 and the date must be the last day of its
        // year. getActualMaximum gives 366 in a leap year, so a leap-year 31 December (day 366)
        // still counts.
        if (nowYear - dateYear == 1 && nowDay == 1
                && dateDay == dated.getActualMaximum(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }
}
