/*
 * Static integer conversions between measurement units, most rounding to nearest by adding half
 * the divisor before an integer division, plus formatters that print a value held in tenths as an
 * "x.y" string with a unit suffix.
 */
package com.lanrobex.office.util;

import android.util.DisplayMetrics;

public class UnitConverter {

    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    static {
        // The metrics are set to defaults once, when the class loads, and getDisplayMetrics hands
        // this one shared instance to every caller.
        displayMetrics.setToDefaults();
    }

    public static int twipsToEmu(int t) {
        return t * 635;
    }

    public static int emuToTwips(int emu) {
        // Adding 317, about half of 635, rounds to nearest for non-negative input: 953 gives
        // 1270/635 = 2.
        return (emu + 317) / 635;
    }

    public static int emuToEighthPoints(int emu) {
        // Multiplying in long keeps large inputs from overflowing before the division: 3175 gives
        // 2.
        return (int) (2L * emu / 3175L);
    }

    public static int emuToPoints(int emu) {
        return (emu + 6350) / 12700;
    }

    public static int eighthsToWhole(int eighths) {
        return eighths / 8;
    }

    public static String formatHalfPoints(int pts) {
        // The low bit supplies the half: 25 becomes "12.5pt".
        return String.valueOf(pts >> 1) + '.' + String.valueOf((pts & 1) * 5) + "pt";
    }

    public static int scaleToTwips(int a, int b) {
        // Computes 1440*a/b rounded to nearest, in long arithmetic: a = 1 and b = 96 give
        // (1440+48)/96 = 15.
        return (int) ((1440L * a + b / 2) / b);
    }

    public static String formatEighthPoints(int eathpts) {
        int a;
        if (eathpts >= 0) {
            // Rounds to tenths away from zero: 13 gives (130+4)/8 = 16, printed as "1.6pt".
            a = ((eathpts * 10) + 4) / 8;
        } else {
            a = ((eathpts * 10) - 4) / 8;
        }
        return String.valueOf(a / 10) + '.' + String.valueOf(Math.abs(a) % 10) + "pt";
    }

    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    /**
     * @param eighths
     *            Value in eighths of a point.
     * @return Converted value in points.
     */
    public static int eighthsToPoints(int eighths) {
        return eighths * 72 / 576;
    }

    /**
     * @param pts
     *            Value in points.
     * @return Converted value in eighths of a point.
     */
    public static int pointsToEighths(int pts) {
        return pts * 576 / 72;
    }

    /**
     * @param millionth
     *            Value in fiftieths of a percent.
     * @return String describing the value, correctly rounded.
     */
    public static String formatPercent(int millionth) {
        int a;
        if (millionth >= 0) {
            // Rounds to tenths of a percent: 37 gives (370+25)/50 = 7, printed as "0.7%".
            a = ((millionth * 10) + 50 / 2) / 50;
        } else {
            a = ((millionth * 10) - 50 / 2) / 50;
        }
        return String.valueOf(a / 10) + '.' + String.valueOf(Math.abs(a) % 10) + '%';
    }

    public static int roundDivideBy10(int val) {
        return (val + 5) / 10;
    }

    public static int pointsToTwips(int pts) {
        return pts * 20;
    }

    public static int unitsToPoints(int units) {
        return units * 27 / 125;
    }

    public static int twipsToInches(int x) {
        return (x + 720) / 1440;
    }

    public static String formatHalfPointsPrecise(int pts) {
        int a;
        if (pts >= 0) {
            // Halves away from zero and prints the result as tenths: 25 gives 13, printed as
            // "1.3pt".
            a = (pts + 1) / 2;
        } else {
            a = (pts - 1) / 2;
        }
        return String.valueOf(a / 10) + '.' + String.valueOf(Math.abs(a) % 10) + "pt";
    }

    public static int roundDivideBy20(int val) {
        return (val + 10) / 20;
    }

    public static String formatHalfPointsRounded(int pts) {
        int a;
        // Same arithmetic as formatHalfPointsPrecise.
        if (pts >= 0) {
            a = (pts + 1) / 2;
        } else {
            a = (pts - 1) / 2;
        }
        return String.valueOf(a / 10) + '.' + String.valueOf(Math.abs(a) % 10) + "pt";
    }

    public static int angleToFixed(int degrees) {
        // Shifts by 16 before dividing by 60000, using a long so the shift cannot overflow. For
        // example 60000 gives (60000*65536+30000)/60000 = 65536.
        long a = (((long) degrees) << 0x10) + 30000;
        return (int) (a / 60000L);
    }

}
