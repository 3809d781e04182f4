package com.lanrobex.office.word.formatting;

/**
 * Run property map for ids 100 to 139. ListInfo casts resolved values by id: 104 and 105 as
 * BooleanProperty, 107 as IntProperty, 108 and 109 as ColorProperty. A default placed here must
 * keep that type, or those casts throw.
 */
public class SpanProperties extends PropertiesMap {
	private static final int SP = 100;
	public static final int PROP_ID_116 = 116;
	public static final int PROP_ID_110 = 110;
	public static final int PROP_ID_111 = 111;
	public static final int PROP_ID_123 = 123;
	public static final int PROP_ID_128 = 128;
	public static final int PROP_ID_109 = 109;
	public static final int PROP_ID_112 = 112;
	public static final int PROP_ID_105 = 105;
	public static final int PROP_ID_120 = 120;
	public static final int PROP_ID_101 = 101;
	public static final int PROP_ID_129 = 129;
	public static final int PROP_ID_117 = 117;
	public static final int PROP_ID_108 = 108;
	public static final int PROP_ID_131 = 131;
	public static final int PROP_ID_102 = 102;
	public static final int PROP_ID_124 = 124;
	public static final int PROP_ID_100 = 100;
	public static final int PROP_ID_125 = 125;
	public static final int PROP_ID_103 = 103;
	public static final int PROP_ID_119 = 119;
	public static final int PROP_ID_121 = 121;
	public static final int PROP_ID_122 = 122;
	public static final int PROP_ID_104 = 104;
	public static final int PROP_ID_107 = 107;
	public static final int PROP_ID_127 = 127;
	public static final int PROP_ID_126 = 126;
	public static final int PROP_ID_114 = 114;
	public static final int PROP_ID_115 = 115;
	public static final int PROP_ID_130 = 130;
	public static final int PROP_ID_106 = 106;
	public static final int PROP_ID_113 = 113;
	public static final int PROP_ID_132 = 132;
	public static final int PROP_ID_133 = 133;
	public static final int PROP_ID_134 = 134;
	public static final int PROP_ID_135 = 135;
	public static final int PROP_ID_136 = 136;
	public static final int PROP_ID_137 = 137;
	public static final int PROP_ID_138 = 138;
	public static final int PROP_ID_139 = 139;
	private static final long serialVersionUID = 1L;
	public static final SpanProperties DEFAULTS;

	static {
		try {
			// Registration comes before the defaults. A missing class is only printed.
			ConstantNameRegistry.registerClass(Class
					.forName("com.lanrobex.office.word.formatting.SpanProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Ids 101 to 103, 113, 118, 121, 122, 124, 125 and 132 to 139 get no default here.
		// ListInfo null-checks 113 and reads 121, 122, 124 and 125 from span properties only.
		DEFAULTS = new SpanProperties();
		DEFAULTS.putProperty(PROP_ID_100, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROP_ID_104, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(PROP_ID_105, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(PROP_ID_106, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROP_ID_107, IntProperty.fromValue(24));
		// The alpha channel is in the top byte: 0xff000000 is opaque black and 0xffffffff is
		// opaque white.
		DEFAULTS.putProperty(PROP_ID_108, new ColorProperty(0xff000000));
		DEFAULTS.putProperty(PROP_ID_109, new ColorProperty(0xffffffff));
		DEFAULTS.putProperty(PROP_ID_110, new ColorProperty(0xff000000));
		DEFAULTS.putProperty(PROP_ID_111, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROP_ID_112, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROP_ID_114, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROP_ID_115, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROP_ID_116, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(PROP_ID_117, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROP_ID_119, ColorValue.NONE);
		DEFAULTS.putProperty(PROP_ID_120, BorderProperty.EMPTY);
		DEFAULTS.putProperty(PROP_ID_123, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(PROP_ID_126, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(PROP_ID_127, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(PROP_ID_128, BooleanProperty.FALSE_VALUE);
		DEFAULTS.putProperty(PROP_ID_129, IntProperty.fromValue(100));
		DEFAULTS.putProperty(PROP_ID_130, IntProperty.fromValue(0));
		DEFAULTS.putProperty(PROP_ID_131, BooleanProperty.FALSE_VALUE);
	}
}
