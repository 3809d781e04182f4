package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherRecord2;

/**
 * Client textbox record (0xF00D): its body is kept as raw bytes.
 */
public class EscherClientTextboxRecord extends EscherRecord2 {

}
