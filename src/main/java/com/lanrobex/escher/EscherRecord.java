package com.lanrobex.escher;

/**
 * Holds the header fields of a record: options, type and length.
 */
public class EscherRecord {
	public static final short HEADER_SIZE = 8;
	private byte[] data;
	private int length;
	private EscherRecord parent;
	private short options;
	private short recordType;
	
	public byte[] getData() {
		return data;
	}
	public int getVersion(){
		// The top twelve bits of options: the record instance that callers read here (the property
		// count of an OPT record, the blip instance). Masked first so a set top bit is not negative.
		return (this.options & 0xFFFF) >> 4;
	}
	public int getLength() {
		return length;
	}
	public EscherRecord getParent() {
		return parent;
	}
	public short getOptions(){
		return options;
	}
	public short getRecordType(){
		return this.recordType;
	}
	/**
	 * The record counts as a container only when the low four bits of options are all set (0xF).
	 */
	public boolean isContainer(){
		int container = this.getOptions() & 0x000F;
		if (container == 0x000F)
			return true;
		else
			return false;
	}
	public void init(){}
	public void setData(byte[] data) {
		this.data = data;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public void setParent(EscherRecord parent) {
		this.parent = parent;
	}
	public void setOptions(short options) {
		this.options = options;
	}
	public void setRecordType(short recordType) {
		this.recordType = recordType;
	}
	
}
