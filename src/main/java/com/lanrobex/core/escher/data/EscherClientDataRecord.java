package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Client data record (0xF011): its body is kept as raw bytes.
 */
public class EscherClientDataRecord extends EscherAtomRecord {

}
