/*
 * Holds a table of named int codes and resolves a code from its field name at run time. lookup
 * asks reflection for the public field with exactly the given name and reads its static value,
 * falling back to 208 whenever that fails. Values are not unique: several names share a code and
 * many hold 208 itself, so a result of 208 does not show whether the name was found.
 */
package com.lanrobex.office.ooxml.drawingml;

/**
 * lookup depends on every field being public, since getField sees no others, and static, since
 * getInt is given no instance; a new field of that kind is reachable through lookup with no other
 * change.
 */
public class DrawingMLIds {

    /**
     * Returns the value of the constant whose field name is given, or 208 if there is none.
     */
    public static int lookup(String tag) {
        // getField is case-sensitive and needs the whole name: lookup("ID_1") gives 189, while
        // "id_1" or "1" gives 208.
        try {
            return DrawingMLIds.class.getField(tag).getInt(null);
        } catch (Exception e) {
            // Catches every failure, an unknown name and a null tag included, so lookup returns
            // 208 instead of throwing.
            return 208;
        }
    }

    /**
     * Values span 1 to 212 and do not follow the numbering of the names: ID_1 is 189 while ID_11
     * is 19.
     */
    public static final int ID_1 = 189;
    public static final int ID_2 = 198;
    public static final int ID_3 = 195;
    public static final int ID_4 = 193;
    public static final int ID_5 = 191;
    public static final int ID_6 = 190;
    public static final int ID_7 = 192;
    public static final int ID_8 = 200;
    public static final int ID_9 = 197;
    public static final int ID_10 = 199;
    public static final int ID_11 = 19;
    public static final int ID_12 = 91;
    public static final int ID_13 = 33;
    public static final int ID_14 = 34;
    public static final int ID_15 = 35;
    public static final int ID_16 = 36;
    public static final int ID_17 = 90;
    public static final int ID_18 = 84;
    public static final int ID_19 = 95;
    public static final int ID_20 = 47;
    public static final int ID_21 = 48;
    public static final int ID_22 = 49;
    public static final int ID_23 = 186;
    public static final int ID_24 = 185;
    public static final int ID_25 = 41;
    public static final int ID_26 = 42;
    /**
     * ID_27 equals the fallback, so lookup("ID_27") and lookup of an unknown name both return 208.
     */
    public static final int ID_27 = 208;
    public static final int ID_28 = 50;
    public static final int ID_29 = 51;
    public static final int ID_30 = 52;
    public static final int ID_31 = 44;
    public static final int ID_32 = 45;
    public static final int ID_33 = 46;
    public static final int ID_34 = 194;
    public static final int ID_35 = 196;
    public static final int ID_36 = 188;
    public static final int ID_37 = 211;
    public static final int ID_38 = 80;
    public static final int ID_39 = 3;
    public static final int ID_40 = 107;
    public static final int ID_41 = 108;
    public static final int ID_42 = 176;
    public static final int ID_43 = 125;
    public static final int ID_44 = 120;
    public static final int ID_45 = 110;
    public static final int ID_46 = 135;
    public static final int ID_47 = 134;
    public static final int ID_48 = 114;
    public static final int ID_49 = 127;
    public static final int ID_50 = 111;
    public static final int ID_51 = 113;
    public static final int ID_52 = 132;
    public static final int ID_53 = 133;
    public static final int ID_54 = 131;
    public static final int ID_55 = 118;
    public static final int ID_56 = 119;
    public static final int ID_57 = 128;
    public static final int ID_58 = 115;
    public static final int ID_59 = 129;
    public static final int ID_60 = 177;
    public static final int ID_61 = 130;
    public static final int ID_62 = 43;
    public static final int ID_63 = 22;
    /**
     * ID_64 through ID_66 also hold the fallback value 208.
     */
    public static final int ID_64 = 208;
    public static final int ID_65 = 208;
    public static final int ID_66 = 208;
    public static final int ID_67 = 55;
    public static final int ID_68 = 208;
    /**
     * 99 appears again under ID_90 and ID_139.
     */
    public static final int ID_69 = 99;
    /**
     * ID_70 and ID_71 share 106, so a code cannot be mapped back to a single name.
     */
    public static final int ID_70 = 106;
    public static final int ID_71 = 106;
    public static final int ID_72 = 208;
    public static final int ID_73 = 208;
    public static final int ID_74 = 16;
    public static final int ID_75 = 37;
    public static final int ID_76 = 38;
    public static final int ID_77 = 39;
    public static final int ID_78 = 40;
    public static final int ID_79 = 105;
    public static final int ID_80 = 103;
    public static final int ID_81 = 102;
    public static final int ID_82 = 104;
    public static final int ID_83 = 208;
    public static final int ID_84 = 208;
    public static final int ID_85 = 4;
    public static final int ID_86 = 208;
    public static final int ID_87 = 23;
    public static final int ID_88 = 69;
    public static final int ID_89 = 81;
    public static final int ID_90 = 99;
    public static final int ID_91 = 208;
    public static final int ID_92 = 182;
    public static final int ID_93 = 89;
    public static final int ID_94 = 73;
    /**
     * ID_95 and ID_96 both hold 20.
     */
    public static final int ID_95 = 20;
    public static final int ID_96 = 20;
    public static final int ID_97 = 208;
    public static final int ID_98 = 208;
    public static final int ID_99 = 208;
    public static final int ID_100 = 208;
    public static final int ID_101 = 208;
    /**
     * 11 is also held by ID_162 further down.
     */
    public static final int ID_102 = 11;
    public static final int ID_103 = 184;
    public static final int ID_104 = 57;
    /**
     * 8 is shared with ID_150.
     */
    public static final int ID_105 = 8;
    public static final int ID_106 = 94;
    public static final int ID_107 = 10;
    public static final int ID_108 = 7;
    public static final int ID_109 = 56;
    public static final int ID_110 = 208;
    public static final int ID_111 = 208;
    public static final int ID_112 = 21;
    public static final int ID_113 = 208;
    public static final int ID_114 = 124;
    public static final int ID_115 = 112;
    public static final int ID_116 = 117;
    public static final int ID_117 = 109;
    public static final int ID_118 = 121;
    public static final int ID_119 = 122;
    public static final int ID_120 = 126;
    public static final int ID_121 = 123;
    public static final int ID_122 = 116;
    public static final int ID_123 = 65;
    public static final int ID_124 = 208;
    public static final int ID_125 = 208;
    public static final int ID_126 = 208;
    public static final int ID_127 = 208;
    public static final int ID_128 = 74;
    public static final int ID_129 = 208;
    public static final int ID_130 = 9;
    public static final int ID_131 = 15;
    public static final int ID_132 = 98;
    public static final int ID_133 = 71;
    public static final int ID_134 = 72;
    /**
     * Codes above the fallback exist as well: 209, 210, 211 and 212 sit under ID_152, ID_135,
     * ID_37 and ID_168.
     */
    public static final int ID_135 = 210;
    public static final int ID_136 = 77;
    public static final int ID_137 = 87;
    public static final int ID_138 = 85;
    public static final int ID_139 = 99;
    public static final int ID_140 = 187;
    public static final int ID_141 = 208;
    public static final int ID_142 = 208;
    public static final int ID_143 = 208;
    public static final int ID_144 = 58;
    public static final int ID_145 = 32;
    public static final int ID_146 = 93;
    public static final int ID_147 = 183;
    public static final int ID_148 = 208;
    public static final int ID_149 = 208;
    public static final int ID_150 = 8;
    public static final int ID_151 = 5;
    public static final int ID_152 = 209;
    public static final int ID_153 = 79;
    public static final int ID_154 = 70;
    public static final int ID_155 = 82;
    public static final int ID_156 = 101;
    public static final int ID_157 = 97;
    public static final int ID_158 = 64;
    public static final int ID_159 = 63;
    public static final int ID_160 = 61;
    public static final int ID_161 = 62;
    public static final int ID_162 = 11;
    public static final int ID_163 = 76;
    public static final int ID_164 = 83;
    /**
     * ID_165 holds 1, the smallest value in the table.
     */
    public static final int ID_165 = 1;
    public static final int ID_166 = 53;
    public static final int ID_167 = 54;
    /**
     * ID_168 holds 212, the largest value in the table.
     */
    public static final int ID_168 = 212;
    public static final int ID_169 = 78;
    public static final int ID_170 = 88;
    public static final int ID_171 = 86;
    /**
     * 2 is shared by ID_172 through ID_175 and by ID_181.
     */
    public static final int ID_172 = 2;
    public static final int ID_173 = 2;
    public static final int ID_174 = 2;
    public static final int ID_175 = 2;
    public static final int ID_176 = 6;
    public static final int ID_177 = 96;
    /**
     * ID_178 to ID_180 and ID_182 to ID_184 hold 208 as well.
     */
    public static final int ID_178 = 208;
    public static final int ID_179 = 208;
    public static final int ID_180 = 208;
    public static final int ID_181 = 2;
    public static final int ID_182 = 208;
    public static final int ID_183 = 208;
    public static final int ID_184 = 208;
    public static final int ID_185 = 59;
    public static final int ID_186 = 92;
    public static final int ID_187 = 60;
}
