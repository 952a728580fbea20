package com.evlatra.qiyun.Utils;

import java.math.BigDecimal;

/**
 * Money arithmetic in BigDecimal, so that sums of fen do not pick up binary fractions.
 */
public class MoneyUtils {

    /**
     * Null or text that is not a number gives 0.
     */
    public static BigDecimal parse(String amount) {
        try {
            return new BigDecimal(amount.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * What reaches the driver: the order money less the order fee. Null counts as 0.
     */
    public static BigDecimal netAmount(Double relationMoney, Double feeMoney) {
        return valueOf(relationMoney).subtract(valueOf(feeMoney));
    }

    public static BigDecimal calculateRatio(Double relationMoney, Double feeMoney) {
        return netAmount(relationMoney, feeMoney);
    }

    private static BigDecimal valueOf(Double money) {
        return money == null ? BigDecimal.ZERO : BigDecimal.valueOf(money);
    }
}
