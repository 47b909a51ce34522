/*
 * Shared number formats and lenient parsers for displayed readings, plus a byte-order swap for
 * 32-bit integers.
 */
package com.alvator.alvator.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class MathUtil {

    /**
     * Pattern 0.0 always shows one decimal, so 3.14 becomes 3.1; rate's #.# drops a zero fraction,
     * so 2.0 becomes 2.
     */
    public static DecimalFormat current = new DecimalFormat("0.0");
    public static DecimalFormat voltage = new DecimalFormat("0.00");
    public static DecimalFormat voltage3 = new DecimalFormat("0.000");
    public static DecimalFormat dateMonth = new DecimalFormat("00");
    public static DecimalFormat dateDay = new DecimalFormat("00");
    public static DecimalFormat rate = new DecimalFormat("#.#");
    public static DecimalFormat cell = new DecimalFormat("00");

    public static double getDouble(String value){
        if (value==null){
            return 0.0D;
        }
        double data;
        try {
            // Strips Δ, ASCII letters and every '-', so units vanish and negatives become
            // positive: "-12.5mA" parses as 12.5. Parsing follows the default locale's decimal
            // separator. Text without a leading number makes parse throw, which yields 0.
            value = value.replaceAll("[Δa-zA-Z\\-]","");
            data = NumberFormat.getInstance(Locale.getDefault()).parse(value).doubleValue();
        }catch (Exception e){
            data = 0.0D;
        }

        return data;
    }

    public static int getInt(String value){
        if (value==null){
            return 0;
        }
        int data;
        try {
            value = value.replaceAll("[Δa-zA-Z\\-]","");
            // intValue truncates the fraction, so "3.9V" gives 3.
            data = NumberFormat.getInstance(Locale.getDefault()).parse(value).intValue();
        }catch (Exception e){
            data = 0;
        }

        return data;
    }


    /**
     * 转换big_endian和little_endian
     * @param value 要转换的值
     * @return 转换后的值
     */
    public static int changeEndian(int value){
        // Swaps the byte order, so 0x12345678 becomes 0x78563412. The >>> shifts bring in zeros,
        // so a set top bit does not spread sign bits into the result.
        int re = 0;
        int moveLeft = (value & 0x000000FF) << 24;
        re = re | moveLeft;
        int moveLeftn2 = (value & 0x0000FF00) << 8;
        re = re | moveLeftn2;
        int moveRightn2 = (value & 0x00FF0000) >>> 8;
        re = re | moveRightn2;
        int moveRight = (value & 0xFF000000) >>> 24;
        re = re | moveRight;

        return re;
    }

}
