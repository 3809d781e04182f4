package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Client textbox record (0xF00D): its body is kept as raw bytes.
 */
public class EscherClientTextboxRecord extends EscherAtomRecord {

}
