package com.lanrobex.office.word.formatting;

import java.io.Serializable;

/**
 * Interface for properties which support copying.
 */
public interface CopyableProperty extends Serializable, Cloneable {
	/**
	 * Redeclared public so callers can clone through the interface.
	 */
	Object clone();
}
