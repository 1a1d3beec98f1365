/*
 * Pure string helper: any length other than 15 or 18 yields an empty string, and a null argument
 * throws.
 */
package com.jl.sxcitizencard.util;

public class IDCardUtils {

    /**
     * 从身份证号码取出生日期 yyyyMMdd, 18位取第7到14位, 15位取第7到12位并补"19"
     */
    public static String getYearMonthDay(String idNumber) {
        if (idNumber.length() == 18) {
            return idNumber.substring(6, 14);
        } else if (idNumber.length() == 15) {
            // Example: a 15-character number with 850312 in characters 7 to 12 gives "19850312".
            return "19" + idNumber.substring(6, 12);
        }
        return "";
    }
}
