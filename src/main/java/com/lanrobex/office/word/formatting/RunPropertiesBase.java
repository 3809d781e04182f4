/*
 * A property resolver that also says whether its current run is special. ListInfo counts symbols,
 * images and note marks as special.
 */
package com.lanrobex.office.word.formatting;

public abstract class RunPropertiesBase extends PropertyResolver {
	public abstract boolean isSpecial();
}
