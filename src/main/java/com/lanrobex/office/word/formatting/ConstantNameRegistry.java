/*
 * Maps int constant values to field names, filled by reflection and read back with getName.
 * registerClass walks every field a class declares and registerField takes one field; the From
 * variants skip values below a start id, and only public static final int fields are taken.
 */
package com.lanrobex.office.word.formatting;

import android.util.SparseArray;

import java.lang.reflect.Field;

public class ConstantNameRegistry {
	/**
	 * Static, so registrations from every class share one value space.
	 */
	private static SparseArray<String> intNames = new SparseArray<String>();

	public static void registerField(Field field) {
		registerFieldFrom(field, 0);
	}

	public static void registerFieldFrom(Field field, int startId) {
		Class type = field.getType();
		// only "public static final int" fields (modifiers 25)
		if (type.isPrimitive() && type.equals(int.class)
				&& field.getModifiers() == 25) {
			try {
				int value = field.getInt(null);
				if (value >= startId)
					putName(value, field.getName());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public static void putName(int value, String name) {
		String existingName = intNames.get(value);

		// The first name wins. Registering PropertyIdConstants.STYLE and then
		// UnderlineConstants.NONE, both 0, keeps STYLE as the name for 0.
		if (existingName == null)
			intNames.put(value, name);
	}

	public static void registerClass(Class familyClass) {
		registerClassFrom(familyClass, 0);
	}

	public static void registerClassFrom(Class familyClass, int startId) {
		Field[] fields = familyClass.getDeclaredFields();
		int length = fields.length;

		for (int i = 0; i < length; i++) {
			Field field = fields[i];
			registerFieldFrom(field, startId);
		}
	}

	public static String getName(int value) {
		return intNames.get(value);
	}
}
