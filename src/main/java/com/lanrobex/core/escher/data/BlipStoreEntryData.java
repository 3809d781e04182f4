/*
 * Holds the fields of one blip store entry as plain mutable properties, with no parsing or checks
 * of its own. Whoever reads the record fills them through the setters, and a writer reads them
 * back through the getters.
 */
package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Blip store entry (0xF007): describes one picture of the blip store and where its data lies.
 */
public class BlipStoreEntryData extends EscherAtomRecord {
	private byte winBlipType;
	private byte macBlipType;
	/**
	 * The array is kept as given, not copied, so later changes to the caller's array show here.
	 */
	private byte[] uid;
	private short tag;
	/**
	 * size, refCount and offset are kept exactly as given; nothing here checks them against each
	 * other or against any stream.
	 */
	private int size;
	private int refCount;
	private int offset;
	private byte usage;
	/**
	 * This is a signed byte, so values above 127 read back negative unless they are masked with
	 * 0xFF.
	 */
	private byte nameLength;
	private byte flags;
	private byte unused;
	private byte[] remaining;

	public byte getWinBlipType() {
		return winBlipType;
	}

	public void setWinBlipType(byte winBlipType) {
		this.winBlipType = winBlipType;
	}

	public byte getMacBlipType() {
		return macBlipType;
	}

	public void setMacBlipType(byte macBlipType) {
		this.macBlipType = macBlipType;
	}

	public byte[] getUid() {
		return uid;
	}

	public void setUid(byte[] uid) {
		this.uid = uid;
	}

	public short getTag() {
		return tag;
	}

	public void setTag(short tag) {
		this.tag = tag;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getRefCount() {
		return refCount;
	}

	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public byte getUsage() {
		return usage;
	}

	public void setUsage(byte usage) {
		this.usage = usage;
	}

	public byte getNameLength() {
		return nameLength;
	}

	public void setNameLength(byte nameLength) {
		this.nameLength = nameLength;
	}

	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public byte getUnused() {
		return unused;
	}

	public void setUnused(byte unused) {
		this.unused = unused;
	}

	public byte[] getRemaining() {
		return remaining;
	}

	public void setRemaining(byte[] remaining) {
		this.remaining = remaining;
	}
}
