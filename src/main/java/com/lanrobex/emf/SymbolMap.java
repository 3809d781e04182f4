/*
 * Holds a static table from single-byte character codes to replacement strings, used by text
 * drawing when the symbol charset is selected. The table is filled once by the static initializer
 * when the class loads and is only read afterward through lookupSymbol. Codes 32 to 126, 160 to
 * 239 and 241 to 254 have entries; every other code, 240 included, returns null.
 */
package com.lanrobex.emf;

import java.util.HashMap;

/**
 * Maps Symbol font character codes to Unicode strings.
 */
public class SymbolMap {
    /**
     * Raw HashMap with boxed Integer keys and String values, shared by all callers. It is written
     * only during class initialization, which the JVM completes before lookupSymbol can run, so
     * readers see the finished table.
     */
    private static HashMap symbols;

    /**
     * No instance state; all use goes through the static lookup.
     */
    public SymbolMap() {
    }

    /**
     * The int code is autoboxed to an Integer, which equals the Integer key stored by put, so
     * lookupSymbol(65) finds the entry put under 65. TextRenderer masks bytes with 255 first, so
     * codes arrive in 0 to 255.
     */
    public static String lookupSymbol(int code) {
        return (String) symbols.get(code);
    }

    static {
        // The 189 distinct keys stay below the resize threshold of 192 that a requested capacity
        // of 200 gets, since it is rounded to 256 at load factor 0.75, so filling never rehashes.
        symbols = new HashMap(200);
        // Entries are added in ascending key order, which makes gaps and repeated keys easy to see
        // when editing.
        symbols.put(32, " ");
        // When a key is put twice, as here and for 68, 87, 109 and 164, the later value replaces
        // the earlier one; for 32 that is the octal escape for U+00A0.
        symbols.put(32, "\240");
        symbols.put(33, "!");
        symbols.put(34, "\u2200");
        symbols.put(35, "#");
        symbols.put(36, "\u2203");
        symbols.put(37, "%");
        symbols.put(38, "&");
        symbols.put(39, "\u220B");
        symbols.put(40, "(");
        symbols.put(41, ")");
        symbols.put(42, "\u2217");
        symbols.put(43, "+");
        symbols.put(44, ",");
        symbols.put(45, "\u2212");
        symbols.put(46, ".");
        symbols.put(47, "/");
        symbols.put(48, "0");
        symbols.put(49, "1");
        symbols.put(50, "2");
        symbols.put(51, "3");
        symbols.put(52, "4");
        symbols.put(53, "5");
        symbols.put(54, "6");
        symbols.put(55, "7");
        symbols.put(56, "8");
        symbols.put(57, "9");
        symbols.put(58, ":");
        symbols.put(59, ";");
        symbols.put(60, "<");
        symbols.put(61, "=");
        symbols.put(62, ">");
        symbols.put(63, "?");
        symbols.put(64, "\u2245");
        symbols.put(65, "\u0391");
        symbols.put(66, "\u0392");
        symbols.put(67, "\u03A7");
        symbols.put(68, "\u0394");
        // Builds a one-character string equal to a string literal holding the same char.
        symbols.put(68, new String(new char[]{'\u2206'}));
        symbols.put(69, "\u0395");
        symbols.put(70, "\u03A6");
        symbols.put(71, "\u0393");
        symbols.put(72, "\u0397");
        symbols.put(73, "\u0399");
        symbols.put(74, "\u03D1");
        symbols.put(75, "\u039A");
        symbols.put(76, "\u039B");
        symbols.put(77, "\u039C");
        symbols.put(78, "\u039D");
        symbols.put(79, "\u039F");
        symbols.put(80, "\u03A0");
        symbols.put(81, "\u0398");
        symbols.put(82, "\u03A1");
        symbols.put(83, "\u03A3");
        symbols.put(84, "\u03A4");
        symbols.put(85, "\u03A5");
        symbols.put(86, "\u03C2");
        symbols.put(87, "\u03A9");
        symbols.put(87, "\u2126");
        symbols.put(88, "\u039E");
        symbols.put(89, "\u03A8");
        symbols.put(90, "\u0396");
        symbols.put(91, "[");
        symbols.put(92, "\u2234");
        symbols.put(93, "]");
        symbols.put(94, "\u22A5");
        symbols.put(95, "_");
        // Values from U+E000 to U+F8FF, like this one, are private-use code points and show only
        // with a font that defines them.
        symbols.put(96, "\uF8E5");
        symbols.put(97, "\u03B1");
        symbols.put(98, "\u03B2");
        symbols.put(99, "\u03C7");
        symbols.put(100, "\u03B4");
        symbols.put(101, "\u03B5");
        symbols.put(102, "\u03C6");
        symbols.put(103, "\u03B3");
        symbols.put(104, "\u03B7");
        symbols.put(105, "\u03B9");
        symbols.put(106, "\u03D5");
        symbols.put(107, "\u03BA");
        symbols.put(108, "\u03BB");
        symbols.put(109, "\u00B5");
        symbols.put(109, "\u03BC");
        symbols.put(110, "\u03BD");
        symbols.put(111, "\u03BF");
        symbols.put(112, "\u03C0");
        symbols.put(113, "\u03B8");
        symbols.put(114, "\u03C1");
        symbols.put(115, "\u03C3");
        symbols.put(116, "\u03C4");
        symbols.put(117, "\u03C5");
        symbols.put(118, "\u03D6");
        symbols.put(119, "\u03C9");
        symbols.put(120, "\u03BE");
        symbols.put(121, "\u03C8");
        symbols.put(122, "\u03B6");
        symbols.put(123, "{");
        symbols.put(124, "|");
        symbols.put(125, "}");
        symbols.put(126, "\u223C");
        // Codes 127 to 159 have no entries, so lookups for them return null.
        symbols.put(160, "\u20AC");
        symbols.put(161, "\u03D2");
        symbols.put(162, "\u2032");
        symbols.put(163, "\u2264");
        symbols.put(164, "\u2044"); // (fraction slash)
        symbols.put(164, "\u2215"); // (division slash)
        symbols.put(165, "\u221E");
        symbols.put(166, "\u0192");
        symbols.put(167, "\u2663");
        symbols.put(168, "\u2666");
        symbols.put(169, "\u2665");
        symbols.put(170, "\u2660");
        symbols.put(171, "\u2194");
        symbols.put(172, "\u2190");
        symbols.put(173, "\u2191");
        symbols.put(174, "\u2192");
        symbols.put(175, "\u2193");
        symbols.put(176, "\u00B0");
        symbols.put(177, "\u00B1");
        symbols.put(178, "\u2033");
        symbols.put(179, "\u2265");
        symbols.put(180, "\u00D7");
        symbols.put(181, "\u221D");
        symbols.put(182, "\u2202");
        symbols.put(183, "\u2022");
        symbols.put(184, "\u00F7");
        symbols.put(185, "\u2260");
        symbols.put(186, "\u2261");
        symbols.put(187, "\u2248");
        symbols.put(188, "\u2026");
        symbols.put(189, "\uF8E6");
        symbols.put(190, "\uF8E7");
        symbols.put(191, "\u21B5");
        symbols.put(192, "\u2135");
        symbols.put(193, "\u2111");
        symbols.put(194, "\u211C");
        symbols.put(195, "\u2118");
        symbols.put(196, "\u2297");
        symbols.put(197, "\u2295");
        symbols.put(198, "\u2205");
        symbols.put(199, "\u2229");
        symbols.put(200, "\u222A");
        symbols.put(201, "\u2283");
        symbols.put(202, "\u2287");
        symbols.put(203, "\u2284");
        symbols.put(204, "\u2282");
        symbols.put(205, "\u2286");
        symbols.put(206, "\u2208");
        symbols.put(207, "\u2209");
        symbols.put(208, "\u2220");
        symbols.put(209, "\u2207");
        symbols.put(210, "\uF6DA");
        symbols.put(211, "\uF6D9");
        symbols.put(212, "\uF6DB");
        symbols.put(213, "\u220F");
        symbols.put(214, "\u221A");
        symbols.put(215, "\u22C5");
        symbols.put(216, "\u00AC");
        symbols.put(217, "\u2227");
        symbols.put(218, "\u2228");
        symbols.put(219, "\u21D4");
        symbols.put(220, "\u21D0");
        symbols.put(221, "\u21D1");
        symbols.put(222, "\u21D2");
        symbols.put(223, "\u21D3");
        symbols.put(224, "\u25CA");
        symbols.put(225, "\u2329");
        symbols.put(226, "\uF8E8");
        symbols.put(227, "\uF8E9");
        symbols.put(228, "\uF8EA");
        symbols.put(229, "\u2211");
        symbols.put(230, "\uF8EB");
        symbols.put(231, "\uF8EC");
        symbols.put(232, "\uF8ED");
        symbols.put(233, "\uF8EE");
        symbols.put(234, "\uF8EF");
        symbols.put(235, "\uF8F0");
        symbols.put(236, "\uF8F1");
        symbols.put(237, "\uF8F2");
        symbols.put(238, "\uF8F3");
        symbols.put(239, "\uF8F4");
        // 240 has no entry; its lookup returns null.
        symbols.put(241, "\u232A");
        symbols.put(242, "\u222B");
        symbols.put(243, "\u2320");
        symbols.put(244, "\uF8F5");
        symbols.put(245, "\u2321");
        symbols.put(246, "\uF8F6");
        symbols.put(247, "\uF8F7");
        symbols.put(248, "\uF8F8");
        symbols.put(249, "\uF8F9");
        symbols.put(250, "\uF8FA");
        symbols.put(251, "\uF8FB");
        symbols.put(252, "\uF8FC");
        symbols.put(253, "\uF8FD");
        symbols.put(254, "\uF8FE");
    }
}
