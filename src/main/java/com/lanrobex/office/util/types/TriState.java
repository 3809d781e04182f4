/*
 * Three-valued flag with UNSET declared first, so its ordinal is zero.
 */
package com.lanrobex.office.util.types;

/**
 * Tri-state boolean.
 */
public enum TriState {
	UNSET, FALSE, TRUE;
}
