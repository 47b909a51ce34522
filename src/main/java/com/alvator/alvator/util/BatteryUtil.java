/*
 * Converts a cell voltage to a 0–100 charge percentage, using per-type lookup tables and linear
 * interpolation between neighboring table entries.
 */
package com.alvator.alvator.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatteryUtil {
    /**
     * One row per battery type, indexed by the type argument. Each row holds 11 ascending voltage
     * thresholds for 0%, 10%, and so on up to 100%.
     */
    public static final List<List<Integer>> battEnergyPercent;

    static {
        battEnergyPercent = new ArrayList<>();
        battEnergyPercent.add(new ArrayList<>(Arrays.asList(3300, 3775, 3840, 3890, 3920, 3950, 3990, 4050, 4120, 4200, 4300)));
        battEnergyPercent.add(new ArrayList<>(Arrays.asList(3200, 3675, 3740, 3790, 3820, 3850, 3890, 3950, 4020, 4100, 4190)));
        battEnergyPercent.add(new ArrayList<>(Arrays.asList(3100, 3575, 3640, 3690, 3720, 3750, 3790, 3850, 3920, 4000, 4090)));
        battEnergyPercent.add(new ArrayList<>(Arrays.asList(3000, 3200, 3260, 3290, 3300, 3310, 3330, 3340, 3350, 3390, 3600)));
    }

    public static int getEnergyPercent(int type, int voltage) {
        // An unknown type index gives 0 rather than throwing.
        if (type < 0 || type >= battEnergyPercent.size()) {
            return 0;
        }
        if (voltage <= battEnergyPercent.get(type).get(0)) {
            return 0;
        } else if (voltage >= battEnergyPercent.get(type).get(10)) {
            return 100;
        } else {
            int j;
            // Finds the first threshold above the voltage. The range checks above guarantee that
            // one exists at an index from 1 to 10.
            for (j = 1; j < 11; j++) {
                if (voltage < battEnergyPercent.get(type).get(j)) {
                    break;
                }
            }
            int temp = battEnergyPercent.get(type).get(j) - battEnergyPercent.get(type).get(j - 1);
            int tempCurrent = voltage - battEnergyPercent.get(type).get(j - 1);
            // Interpolates within the 10% band using integer division. Example for type 0 at 3860:
            // j = 3, the band is 3840–3890, and 20 * 10 / 50 = 4, so the result is 24.
            return (j - 1) * 10 + tempCurrent * 10 / temp;
        }
    }
}
