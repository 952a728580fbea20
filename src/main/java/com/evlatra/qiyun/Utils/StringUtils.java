package com.evlatra.qiyun.Utils;

import android.content.res.Resources;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串处理
 */
public class StringUtils {

    /**
     * Licence classes in their standard order; the code of a class is its index plus one. The
     * server's mapping is not in the code, so this order (A1 = 1 ... P = 16) is assumed.
     */
    private static final List<String> LICENSE_LEVELS = Arrays.asList(
            "A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "C5", "D", "E", "F", "M", "N", "P");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isEmptyValue(String s) {
        return isEmpty(s);
    }

    public static boolean isNullOrEmptyUrl(String url) {
        return isEmpty(url);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean hasValue(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String safeText(String s) {
        return nullToEmpty(s);
    }

    public static String clean(String s) {
        return nullToEmpty(s).trim();
    }

    /**
     * Drops every character that the address rule does not allow.
     */
    public static String filterText(String s) {
        StringBuilder kept = new StringBuilder();
        for (char c : nullToEmpty(s).toCharArray()) {
            if (String.valueOf(c).matches(InputFilterUtils.DEFAULT_RULE)) kept.append(c);
        }
        return kept.toString();
    }

    /**
     * Two decimals, e.g. 12.5 gives "12.50".
     */
    public static String formatMoney(double money) {
        return new DecimalFormat("0.00").format(money);
    }

    public static String toMoneyString(double money) {
        return formatMoney(money);
    }

    public static String format(double money) {
        return formatMoney(money);
    }

    /**
     * Cuts (does not round) to scale decimals and drops trailing zeros, e.g. 2.5009 with scale 3
     * gives "2.5".
     */
    public static String formatDecimal(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /**
     * Drops trailing zeros of a number, e.g. "2.000" gives "2". Text that is not a number is
     * returned as it is.
     */
    public static String formatNumber(String number) {
        try {
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return nullToEmpty(number);
        }
    }

    public static String formatQuantity(String quantity) {
        return formatNumber(quantity);
    }

    public static String formatString(Resources resources, int resId, Object... args) {
        return resources.getString(resId, args);
    }

    public static String formatResString(Resources resources, int resId, Object... args) {
        return formatString(resources, resId, args);
    }

    public static String formatRes(Resources resources, int resId, Object... args) {
        return formatString(resources, resId, args);
    }

    public static String getFormattedString(Resources resources, int resId, Object... args) {
        return formatString(resources, resId, args);
    }

    public static String format(Resources resources, int resId, Object... args) {
        return formatString(resources, resId, args);
    }

    /**
     * Server-relative image paths (e.g. "group1/M00/...") are put on the API host; absolute URLs
     * stay as they are.
     */
    public static String getImageUrl(String path) {
        if (isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return nullToEmpty(path);
        }
        return System.getProperty("qiyun.api", "https://api.logistics.example/") + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static String toImageUrl(String path) {
        return getImageUrl(path);
    }

    public static String toFullUrl(String path) {
        return getImageUrl(path);
    }

    public static String format(String path) {
        return getImageUrl(path);
    }

    /**
     * Whitespace is removed, so the result can still be dialled.
     */
    public static String formatPhone(String phone) {
        return nullToEmpty(phone).replaceAll("\\s", "");
    }

    /**
     * 138****5678
     */
    public static String maskPhone(String phone) {
        String s = formatPhone(phone);
        return s.length() == 11 ? s.substring(0, 3) + "****" + s.substring(7) : s;
    }

    /**
     * Only the last four digits are shown, e.g. "**** 1234".
     */
    public static String maskBankNumber(String cardNumber) {
        String s = formatPhone(cardNumber);
        return s.length() > 4 ? "**** " + s.substring(s.length() - 4) : s;
    }

    /**
     * The organisation name in brackets after an address, or "" without a name.
     */
    public static String formatOrgName(String orgName) {
        return isBlank(orgName) ? "" : "（" + orgName.trim() + "）";
    }

    public static boolean isMunicipality(String province) {
        return province != null && province.matches("(北京|上海|天津|重庆).*");
    }

    public static boolean isDirectMunicipality(String province) {
        return isMunicipality(province);
    }

    public static boolean isBluePlate(String plateColor) {
        return "蓝牌".equals(plateColor);
    }

    public static boolean isBlue(String plateColor) {
        return isBluePlate(plateColor);
    }

    public static boolean isYellowPlate(String plateColor) {
        return "黄牌".equals(plateColor);
    }

    /**
     * Licence class text (e.g. "C1") to its code, 0 when unknown.
     */
    public static int getLicenseLevel(String level) {
        return level == null ? 0 : LICENSE_LEVELS.indexOf(level.trim().toUpperCase()) + 1;
    }

    public static int parseLicenseLevel(String level) {
        return getLicenseLevel(level);
    }

    /**
     * True when the recognised ID card is unusable: an ID number that is not 17 digits plus a
     * digit or X, a birthday (yyyyMMdd) other than the one in the number, a gender other than
     * 男/女, or a blank name or ethnic group.
     */
    public static boolean isInvalidIdCard(String idNo, String name, String birthday, String gender, String ethnic) {
        return idNo == null || !idNo.matches("\\d{17}[\\dXx]") || isBlank(name) || isBlank(ethnic)
                || !idNo.substring(6, 14).equals(birthday) || !("男".equals(gender) || "女".equals(gender));
    }

    public static String normalizeShootingMode(String mode) {
        return clean(mode);
    }
}
