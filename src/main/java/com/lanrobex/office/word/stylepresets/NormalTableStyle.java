/*
 * Defines the default table style named Normal Table, unhidden when used, with UI priority 99 and
 * property 1207 set.
 */
package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.tablestyle.TableStyle;

public class NormalTableStyle extends TableStyle {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "Normal Table";

	public NormalTableStyle() {
		setName(NAME);
		setDefault(true);
		setUnhideWhenUsed(true);
		setUiPriority(99);
		setProperty(1207, BooleanProperty.TRUE_VALUE);

		// This base region replaces the empty one TableStyle creates. Its table properties hold
		// PreferredWidth values of kind 2: 108 for ids 1005 and 1006, and 0 for ids 1002 to 1004.
		RegionFormat base = new RegionFormat();
		TableProperties tableStyle = new TableProperties();
		tableStyle.putProperty(1002,
				new PreferredWidth(2, 0));
		tableStyle.putProperty(1003,
				new PreferredWidth(2, 0));
		tableStyle.putProperty(1005,
				new PreferredWidth(2, 108));
		tableStyle.putProperty(1004,
				new PreferredWidth(2, 0));
		tableStyle.putProperty(1006, new PreferredWidth(
				2, 108));
		base.setTableProperties(tableStyle);
		setBaseStyle(base);

	}
}
