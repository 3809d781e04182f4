/*
 * ViewCallbacks receiver that can also locate a run, returning an int position for it.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;

public interface Navigator extends ViewCallbacks {
	int locate(ElementProperties run);
}
