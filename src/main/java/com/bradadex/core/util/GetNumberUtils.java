/*
 * Builds 18-digit numbers: 14 timestamp digits, then a zero-padded random value from 0 to 9999,
 * such as 0042.
 */
package com.bradadex.core.util;

import java.util.concurrent.ThreadLocalRandom;

/** 业务编号: yyyyMMddHHmmss 加四位随机数 */
public class GetNumberUtils {

    public static String getNumber() {
        return DateUtils.getDate("yyyyMMddHHmmss") + String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
    }
}
