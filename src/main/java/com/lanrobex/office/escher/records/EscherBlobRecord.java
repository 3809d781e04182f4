package com.lanrobex.office.escher.records;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * A record of a type that has no reader of its own; its body is kept as raw bytes.
 */
public class EscherBlobRecord extends EscherAtomRecord {

}
