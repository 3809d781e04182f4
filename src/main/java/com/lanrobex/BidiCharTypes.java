/*
 * Classifies an int code point as LEFT, RIGHT or NEUTRAL by looking it up in a sorted table of
 * inclusive ranges, each flagged right-to-left or not. It also reports whether a character clashes
 * with an expected direction. hasConflictingDirection is the public entry: when the expected
 * direction is LEFT it skips the lookup for low code points, and otherwise it calls directionOf,
 * which binary-searches the ranges array. Nothing in the class writes to the table after
 * construction. Any code point outside every range is NEUTRAL.
 */
package com.lanrobex;

/**
 * Instances differ only in their own copy of the range table, which the field initializer builds.
 */
public class BidiCharTypes {

    /**
     * Result of directionOf for a code point that lies in no range. Passing it as dir to
     * hasConflictingDirection makes every LEFT or RIGHT character count as conflicting.
     */
    public final static int NEUTRAL = 0;
    /**
     * Result for a code point inside a range whose rightToLeft flag is false.
     */
    public final static int LEFT = 1;
    /**
     * Result for a code point inside a range whose rightToLeft flag is true.
     */
    public final static int RIGHT = 2;

    /**
     * An inclusive span of code points that share one direction flag. A single code point is
     * stored with start equal to end, such as 170 to 170.
     */
    protected static class CharRange {
        protected CharRange(int s, int e, boolean rl) {
            start = s;
            end = e;
            rightToLeft = rl;
        }

        /**
         * Both bounds are inclusive, so for the range 178 to 179 both 178 and 179 match, while 177
         * and 180 do not.
         */
        protected boolean contains(int ch) {
            return (ch >= start && ch <= end) ? true : false;
        }

        protected int start;
        protected int end;
        /**
         * directionOf maps true to RIGHT and false to LEFT.
         */
        protected boolean rightToLeft;
    }

    /**
     * Ranges are listed in ascending order without overlap, and the binary search in directionOf
     * relies on that order. Gaps between entries are the neutral code points. Adjacent entries may
     * flip direction, as 1774 to 1775 (right-to-left) sits next to 1776 to 1785 (left-to-right).
     * Every entry below 1470 is left-to-right, and the shortcut in hasConflictingDirection depends
     * on this. Because this is a non-static field, each instance builds a fresh array of CharRange
     * objects.
     */
    protected final CharRange[] ranges = new CharRange[] {
        new CharRange(48, 57, false), new CharRange(65, 90, false), 
        new CharRange(97, 122, false), new CharRange(170, 170, false), 
        new CharRange(178, 179, false), new CharRange(181, 181, false), 
        new CharRange(185, 186, false), new CharRange(192, 214, false), 
        new CharRange(216, 246, false), new CharRange(248, 696, false), 
        new CharRange(699, 705, false), new CharRange(720, 721, false), 
        new CharRange(736, 740, false), new CharRange(750, 750, false), 
        new CharRange(880, 883, false), new CharRange(886, 893, false), 
        new CharRange(902, 902, false), new CharRange(904, 1013, false), 
        new CharRange(1015, 1154, false), new CharRange(1162, 1417, false), 
        new CharRange(1470, 1470, true), new CharRange(1472, 1472, true), 
        new CharRange(1475, 1475, true), new CharRange(1478, 1478, true), 
        new CharRange(1488, 1539, true), new CharRange(1544, 1544, true), 
        new CharRange(1547, 1547, true), new CharRange(1549, 1549, true), 
        new CharRange(1563, 1610, true), new CharRange(1632, 1641, true), 
        new CharRange(1643, 1647, true), new CharRange(1649, 1749, true), 
        new CharRange(1757, 1757, true), new CharRange(1765, 1766, true), 
        new CharRange(1774, 1775, true), new CharRange(1776, 1785, false), 
        new CharRange(1786, 1805, true), new CharRange(1808, 1808, true), 
        new CharRange(1810, 1839, true), new CharRange(1869, 1957, true), 
        new CharRange(1969, 2026, true), new CharRange(2036, 2037, true), 
        new CharRange(2042, 2069, true), new CharRange(2074, 2074, true), 
        new CharRange(2084, 2084, true), new CharRange(2088, 2088, true), 
        new CharRange(2096, 2110, true), new CharRange(2307, 2361, false), 
        new CharRange(2365, 2368, false), new CharRange(2377, 2380, false), 
        new CharRange(2382, 2384, false), new CharRange(2392, 2401, false), 
        new CharRange(2404, 2431, false), new CharRange(2434, 2489, false), 
        new CharRange(2493, 2496, false), new CharRange(2503, 2508, false), 
        new CharRange(2510, 2529, false), new CharRange(2534, 2545, false), 
        new CharRange(2548, 2554, false), new CharRange(2563, 2617, false), 
        new CharRange(2622, 2624, false), new CharRange(2649, 2671, false), 
        new CharRange(2674, 2676, false), new CharRange(2691, 2745, false), 
        new CharRange(2749, 2752, false), new CharRange(2761, 2764, false), 
        new CharRange(2768, 2785, false), new CharRange(2790, 2799, false), 
        new CharRange(2818, 2873, false), new CharRange(2877, 2878, false), 
        new CharRange(2880, 2880, false), new CharRange(2887, 2892, false), 
        new CharRange(2903, 2913, false), new CharRange(2918, 2929, false), 
        new CharRange(2947, 3007, false), new CharRange(3009, 3020, false), 
        new CharRange(3024, 3058, false), new CharRange(3073, 3133, false), 
        new CharRange(3137, 3140, false), new CharRange(3160, 3169, false), 
        new CharRange(3174, 3183, false), new CharRange(3199, 3257, false), 
        new CharRange(3261, 3275, false), new CharRange(3285, 3297, false), 
        new CharRange(3302, 3311, false), new CharRange(3330, 3392, false), 
        new CharRange(3398, 3404, false), new CharRange(3415, 3425, false), 
        new CharRange(3430, 3526, false), new CharRange(3535, 3537, false), 
        new CharRange(3544, 3632, false), new CharRange(3634, 3635, false), 
        new CharRange(3648, 3654, false), new CharRange(3663, 3760, false), 
        new CharRange(3762, 3763, false), new CharRange(3773, 3782, false), 
        new CharRange(3792, 3863, false), new CharRange(3866, 3892, false), 
        new CharRange(3894, 3894, false), new CharRange(3896, 3896, false), 
        new CharRange(3902, 3948, false), new CharRange(3967, 3967, false), 
        new CharRange(3973, 3973, false), new CharRange(3976, 3979, false), 
        new CharRange(4030, 4037, false), new CharRange(4039, 4140, false), 
        new CharRange(4145, 4145, false), new CharRange(4152, 4152, false), 
        new CharRange(4155, 4156, false), new CharRange(4159, 4183, false), 
        new CharRange(4186, 4189, false), new CharRange(4193, 4208, false), 
        new CharRange(4213, 4225, false), new CharRange(4227, 4228, false), 
        new CharRange(4231, 4236, false), new CharRange(4238, 4252, false), 
        new CharRange(4254, 4954, false), new CharRange(4960, 5007, false), 
        new CharRange(5024, 5108, false), new CharRange(5121, 5759, false), 
        new CharRange(5761, 5786, false), new CharRange(5792, 5905, false), 
        new CharRange(5920, 5937, false), new CharRange(5941, 5969, false), 
        new CharRange(5984, 6000, false), new CharRange(6016, 6070, false), 
        new CharRange(6078, 6085, false), new CharRange(6087, 6088, false), 
        new CharRange(6100, 6106, false), new CharRange(6108, 6108, false), 
        new CharRange(6112, 6121, false), new CharRange(6160, 6312, false), 
        new CharRange(6314, 6428, false), new CharRange(6435, 6438, false), 
        new CharRange(6441, 6449, false), new CharRange(6451, 6456, false), 
        new CharRange(6470, 6618, false), new CharRange(6656, 6678, false), 
        new CharRange(6681, 6741, false), new CharRange(6743, 6743, false), 
        new CharRange(6753, 6753, false), new CharRange(6755, 6756, false), 
        new CharRange(6765, 6770, false), new CharRange(6784, 6829, false), 
        new CharRange(6916, 6963, false), new CharRange(6965, 6965, false), 
        new CharRange(6971, 6971, false), new CharRange(6973, 6977, false), 
        new CharRange(6979, 7018, false), new CharRange(7028, 7036, false), 
        new CharRange(7042, 7073, false), new CharRange(7078, 7079, false), 
        new CharRange(7082, 7211, false), new CharRange(7220, 7221, false), 
        new CharRange(7227, 7295, false), new CharRange(7379, 7379, false), 
        new CharRange(7393, 7393, false), new CharRange(7401, 7404, false), 
        new CharRange(7406, 7615, false), new CharRange(7680, 8124, false), 
        new CharRange(8126, 8126, false), new CharRange(8130, 8140, false), 
        new CharRange(8144, 8155, false), new CharRange(8160, 8172, false), 
        new CharRange(8178, 8188, false), new CharRange(8206, 8206, false), 
        new CharRange(8207, 8207, true), new CharRange(8234, 8234, false), 
        new CharRange(8235, 8235, true), new CharRange(8237, 8237, false), 
        new CharRange(8238, 8238, true), new CharRange(8304, 8313, false), 
        new CharRange(8319, 8329, false), new CharRange(8336, 8340, false), 
        new CharRange(8450, 8450, false), new CharRange(8455, 8455, false), 
        new CharRange(8458, 8467, false), new CharRange(8469, 8469, false), 
        new CharRange(8473, 8477, false), new CharRange(8484, 8484, false), 
        new CharRange(8486, 8486, false), new CharRange(8488, 8488, false), 
        new CharRange(8490, 8493, false), new CharRange(8495, 8505, false), 
        new CharRange(8508, 8511, false), new CharRange(8517, 8521, false), 
        new CharRange(8526, 8527, false), new CharRange(8544, 8584, false), 
        new CharRange(9014, 9082, false), new CharRange(9109, 9109, false), 
        new CharRange(9352, 9449, false), new CharRange(9900, 9900, false), 
        new CharRange(10240, 10495, false), new CharRange(11264, 11492, false), 
        new CharRange(11499, 11502, false), new CharRange(11520, 11742, false), 
        new CharRange(12293, 12295, false), new CharRange(12321, 12329, false), 
        new CharRange(12337, 12341, false), new CharRange(12344, 12348, false), 
        new CharRange(12353, 12438, false), new CharRange(12445, 12447, false), 
        new CharRange(12449, 12538, false), new CharRange(12540, 12727, false), 
        new CharRange(12784, 12828, false), new CharRange(12832, 12879, false), 
        new CharRange(12896, 12923, false), new CharRange(12927, 12976, false), 
        new CharRange(12992, 13003, false), new CharRange(13008, 13174, false), 
        new CharRange(13179, 13277, false), new CharRange(13280, 13310, false), 
        new CharRange(13312, 19893, false), new CharRange(19968, 42124, false), 
        new CharRange(42192, 42508, false), new CharRange(42512, 42606, false), 
        new CharRange(42624, 42735, false), new CharRange(42738, 42743, false), 
        new CharRange(42786, 42887, false), new CharRange(42889, 43009, false), 
        new CharRange(43011, 43013, false), new CharRange(43015, 43018, false), 
        new CharRange(43020, 43044, false), new CharRange(43047, 43047, false), 
        new CharRange(43056, 43063, false), new CharRange(43072, 43123, false), 
        new CharRange(43136, 43203, false), new CharRange(43214, 43225, false), 
        new CharRange(43250, 43301, false), new CharRange(43310, 43334, false), 
        new CharRange(43346, 43388, false), new CharRange(43395, 43442, false), 
        new CharRange(43444, 43445, false), new CharRange(43450, 43451, false), 
        new CharRange(43453, 43560, false), new CharRange(43567, 43568, false), 
        new CharRange(43571, 43572, false), new CharRange(43584, 43586, false), 
        new CharRange(43588, 43595, false), new CharRange(43597, 43695, false), 
        new CharRange(43697, 43697, false), new CharRange(43701, 43702, false), 
        new CharRange(43705, 43709, false), new CharRange(43712, 43712, false), 
        new CharRange(43714, 44004, false), new CharRange(44006, 44007, false), 
        new CharRange(44009, 44012, false), new CharRange(44016, 64279, false), 
        new CharRange(64285, 64285, true), new CharRange(64287, 64296, true), 
        new CharRange(64298, 64829, true), new CharRange(64848, 65020, true), 
        new CharRange(65136, 65276, true), new CharRange(65296, 65305, false), 
        new CharRange(65313, 65338, false), new CharRange(65345, 65370, false), 
        new CharRange(65382, 65500, false), new CharRange(65536, 65792, false), 
        new CharRange(65794, 65855, false), new CharRange(66000, 66044, false), 
        new CharRange(66176, 66729, false), new CharRange(67584, 67867, true), 
        new CharRange(67872, 68096, true), new CharRange(68112, 68147, true), 
        new CharRange(68160, 68405, true), new CharRange(68416, 69246, true), 
        new CharRange(69762, 69810, false), new CharRange(69815, 69816, false), 
        new CharRange(69819, 119142, false), new CharRange(119146, 119154, false), 
        new CharRange(119171, 119172, false), new CharRange(119180, 119209, false), 
        new CharRange(119214, 119261, false), new CharRange(119648, 120538, false), 
        new CharRange(120540, 120596, false), new CharRange(120598, 120654, false), 
        new CharRange(120656, 120712, false), new CharRange(120714, 120770, false), 
        new CharRange(120772, 120831, false), new CharRange(127232, 195101, false), 
        new CharRange(983040, 1114109, false)
    };


    /**
     * Returns NEUTRAL, LEFT or RIGHT for code point l. The search narrows to the first range whose
     * end is at or above l, then checks whether that range, or failing that the next one, contains
     * l. For example, l = 1500 lands on 1488 to 1539, which is flagged right-to-left, so the
     * result is RIGHT. l = 1471 lands on 1472 to 1472, which does not contain it, and neither does
     * 1475 to 1475, so the result is NEUTRAL.
     */
    private int directionOf(int l) {
        int m;
        // k and high are the inclusive bounds of the index window that still holds the answer, and
        // m is its midpoint.
        int k;
        int high;
        byte dir;
        // Default when no range contains l, including values below the first start or above the
        // last end.
        dir = NEUTRAL;
        k = 0;
        // The window starts at the last index, so if every end is below l the search settles on
        // the final range and its contains check fails.
        high = ranges.length - 1;
        // binary search for the first range whose end is not below the character
        m = (k + high) >> 1;
        // Each pass halves the window [k, high]. Because m is rounded down, m < high holds exactly
        // while k < high, so the loop stops when k meets high, and m then equals that index.
        while(m < high) {
            // Range m already reaches l, so the first such range is m or earlier. Setting high = m
            // rather than m - 1 keeps that candidate from being skipped.
            if (ranges[m].end >= l) {
                high = m;
            } else {
                // Range m ends below l, so neither it nor any range before it can hold l.
                k = m + 1;
            }
            m = (k + high) >> 1;
        }
        // After the loop, k, high and m all name the same candidate range.
        if (k >= high) {
            // A hit means start <= l <= end for the candidate. A miss means l falls in a gap
            // before it or past the table's last end.
            if (ranges[m].contains(l)) {
                if (!ranges[m].rightToLeft) {
                    dir = LEFT;
                } else {
                    dir = RIGHT;
                }
            } else if (m + 1 < ranges.length && ranges[m + 1].contains(l)) {
                if (!ranges[m + 1].rightToLeft) {
                    dir = LEFT;
                } else {
                    dir = RIGHT;
                }
            }
        } else {
            dir = NEUTRAL;
        }
        return dir;
    }

    /**
     * Reports whether code point c has a definite direction other than dir; a NEUTRAL character
     * never conflicts. With dir LEFT, c = 1500 (RIGHT) gives true and c = 65 gives false. With dir
     * RIGHT, c = 32, which is in no range, gives false, while c = 65 gives true.
     */
    public boolean hasConflictingDirection(int c, int dir) {
        boolean result = false;
        if (dir == LEFT) {
            // No range below 1470 is right-to-left, so such a character is LEFT or NEUTRAL and
            // cannot conflict with LEFT, and the lookup is skipped. For any other dir, including
            // RIGHT, the search always runs.
            if (c < 1470) {
                return result; 
            }
        } 
        {
            // Reached for every dir other than LEFT, and for LEFT once c is 1470 or more.
            int c2 = directionOf(c);
            // A direction counts as a conflict only when it is definite and differs from dir, so a
            // NEUTRAL result always gives false.
            if (c2 != dir && c2 != NEUTRAL) {
                result = true;
            }
        }
        return result;
    }

}
