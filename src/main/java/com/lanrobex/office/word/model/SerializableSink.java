/*
 * Receives one Serializable object; TextDocument.setView takes this as its target.
 */
package com.lanrobex.office.word.model;

import java.io.Serializable;

public interface SerializableSink {
	void accept(Serializable object);
}
