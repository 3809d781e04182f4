/*
 * Property wrapping a Calendar, compared by instant and printed as its Date.
 */
package com.lanrobex.office.word.formatting;

import java.util.Calendar;

/**
 * 日期类型属性
 */
public class DateProperty extends Property {

	private static final long serialVersionUID = 5138449895698223446L;

	protected Calendar calendar;

	public DateProperty(Calendar calendar) {
		// A null calendar leaves the field null, and both isEqual and toString dereference it.
		if(calendar != null) {
			this.calendar = calendar;
		}
	}
	
	@Override
	public boolean isEqual(Property other) {
		if (other instanceof DateProperty) {
			// Calendar.compareTo compares millisecond instants, so equal times in different zones
			// count as equal.
			return this.calendar.compareTo(((DateProperty) other).calendar) == 0;
		}
		return false;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	@Override
	public String toString() {
		return this.calendar.getTime().toString();
	}

}
