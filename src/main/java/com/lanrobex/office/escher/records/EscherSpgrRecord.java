package com.lanrobex.office.escher.records;

import com.lanrobex.core.escher.data.EscherChildAnchorRecord;

/**
 * Group shape record (0xF009): the rectangle of a shape group, with the same four edges as the
 * child anchor.
 */
public class EscherSpgrRecord extends EscherChildAnchorRecord {
}
