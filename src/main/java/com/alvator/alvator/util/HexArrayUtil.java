package com.alvator.alvator.util;

import android.os.Build;

public class HexArrayUtil {

    /**
     * True on Samsung phones, which need a short pause after the GATT link comes up.
     */
    public static boolean checkIsSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
