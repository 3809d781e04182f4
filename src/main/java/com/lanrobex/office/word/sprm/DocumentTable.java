/*
 * Keeps a table of int pairs, read from and written to a stream as a signed 16-bit pair count
 * followed by two 32-bit ints per pair. An instance comes either from a stream or, empty, from a
 * WordVersion. The OPERAND constants index pairs through getField, setField and their wide
 * counterparts. reset fills one pair with fixed values and clearFields zeroes them all; write and
 * getRecordSize must agree on the byte layout.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.records.WordRecordBase.WordVersion;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.reader.FieldException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

public class DocumentTable implements Serializable
{
	/**
	 * Each constant equals the pair index it names, so OPERAND_87 selects values[174] through
	 * getField and values[175] through getWideField.
	 */
	public static final int OPERAND_35 = 35;
	public static final int OPERAND_68 = 68;
	public static final int OPERAND_66 = 66;
	public static final int OPERAND_64 = 64;
	public static final int OPERAND_33 = 33;
	public static final int OPERAND_24 = 24;
	public static final int OPERAND_50 = 50;
	public static final int OPERAND_77 = 77;
	public static final int OPERAND_31 = 31;
	public static final int OPERAND_45 = 45;
	public static final int OPERAND_36 = 36;
	public static final int OPERAND_87 = 87;
	public static final int OPERAND_67 = 67;
	public static final int OPERAND_65 = 65;
	public static final int OPERAND_63 = 63;
	public static final int OPERAND_89 = 89;
	public static final int OPERAND_39 = 39;
	public static final int OPERAND_4 = 4;
	public static final int OPERAND_5 = 5;
	public static final int OPERAND_7 = 7;
	public static final int OPERAND_49 = 49;
	public static final int OPERAND_34 = 34;
	public static final int OPERAND_8 = 8;
	public static final int OPERAND_14 = 14;
	public static final int OPERAND_6 = 6;
	public static final int OPERAND_55 = 55;
	public static final int OPERAND_93 = 93;
	public static final int OPERAND_75 = 75;
	public static final int OPERAND_76 = 76;
	public static final int OPERAND_56 = 56;
	public static final int OPERAND_54 = 54;
	public static final int OPERAND_25 = 25;
	public static final int OPERAND_85 = 85;
	public static final int OPERAND_41 = 41;
	public static final int OPERAND_40 = 40;
	public static final int OPERAND_81 = 81;
	public static final int OPERAND_82 = 82;
	public static final int OPERAND_74 = 74;
	public static final int OPERAND_84 = 84;
	public static final int OPERAND_44 = 44;
	public static final int OPERAND_27 = 27;
	public static final int OPERAND_29 = 29;
	public static final int OPERAND_28 = 28;
	public static final int OPERAND_78 = 78;
	public static final int OPERAND_94 = 94;
	public static final int OPERAND_42 = 42;
	public static final int OPERAND_43 = 43;
	public static final int OPERAND_22 = 22;
	public static final int OPERAND_23 = 23;
	public static final int OPERAND_12 = 12;
	public static final int OPERAND_86 = 86;
	public static final int OPERAND_13 = 13;
	public static final int OPERAND_38 = 38;
	public static final int OPERAND_46 = 46;
	public static final int OPERAND_47 = 47;
	public static final int OPERAND_19 = 19;
	public static final int OPERAND_48 = 48;
	public static final int OPERAND_18 = 18;
	public static final int OPERAND_17 = 17;
	public static final int OPERAND_59 = 59;
	public static final int OPERAND_20 = 20;
	public static final int OPERAND_16 = 16;
	public static final int OPERAND_57 = 57;
	public static final int OPERAND_2 = 2;
	public static final int OPERAND_3 = 3;
	public static final int OPERAND_10 = 10;
	public static final int OPERAND_90 = 90;
	public static final int OPERAND_11 = 11;
	public static final int OPERAND_58 = 58;
	public static final int OPERAND_73 = 73;
	public static final int OPERAND_88 = 88;
	public static final int OPERAND_70 = 70;
	public static final int OPERAND_1 = 1;
	public static final int OPERAND_0 = 0;
	public static final int OPERAND_53 = 53;
	public static final int OPERAND_52 = 52;
	public static final int OPERAND_32 = 32;
	public static final int OPERAND_37 = 37;
	public static final int OPERAND_21 = 21;
	public static final int OPERAND_15 = 15;
	public static final int OPERAND_69 = 69;
	public static final int OPERAND_26 = 26;
	public static final int OPERAND_72 = 72;
	public static final int OPERAND_51 = 51;
	public static final int OPERAND_92 = 92;
	public static final int OPERAND_9 = 9;
	public static final int OPERAND_83 = 83;
	public static final int OPERAND_91 = 91;
	public static final int OPERAND_71 = 71;
	public static final int OPERAND_61 = 61;
	public static final int OPERAND_60 = 60;
	public static final int OPERAND_62 = 62;
	public static final int OPERAND_80 = 80;
	public static final int OPERAND_79 = 79;
	public static final int OPERAND_30 = 30;

	private static final long serialVersionUID = -3306474548861570628L;

	// pairs of values, two ints per entry
	private int[] values;

	public DocumentTable(DocumentStream olestream) throws IOException
	{
		short count = olestream.getShort();
		// A negative count is rejected before any allocation; for example, a stored 0x8000 reads
		// as -32768.
		if (count < 0)
			throw new FieldException();
		// Pair k keeps its first int at 2k and its second at 2k + 1, so the array length is always
		// even.
		this.values = new int[count * 2];
		for (int k = 0; k < count; k++)
		{
			int first = olestream.getInt();
			int second = olestream.getInt();
			this.values[(k * 2)] = first;
			this.values[(k * 2 + 1)] = second;
		}
	}

	public DocumentTable(WordVersion wordversion)
	{
		// The switch uses the enum ordinal, so the array length follows the declaration order of
		// WordVersion. Ordinal 1 gets 186 ints (93 pairs) and ordinal 5 gets 366 ints (183 pairs).
		// Any other ordinal allocates nothing and leaves values null.
		switch (wordversion.ordinal())
		{
		case 1:
			this.values = new int[186];
			break;
		case 2:
			this.values = new int[216];
			break;
		case 3:
			this.values = new int[272];
			break;
		case 4:
			this.values = new int[328];
			break;
		case 5:
			this.values = new int[366];
			break;
		}
	}

	public void clearFields()
	{
		Arrays.fill(this.values, 0);
	}

	/**
	 * Pair index i maps to values[2i]; an index at or beyond the pair count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getField(int i)
	{
		return this.values[(i * 2)];
	}

	public int getWideField(int i)
	{
		return this.values[(i * 2 + 1)];
	}

	public void reset()
	{
		// Writes both ints of pair 87. That pair exists in every array the WordVersion constructor
		// allocates, since the smallest one holds 93 pairs.
		this.values[174] = -503197440;
		this.values[175] = 30083014;
	}

	public void setField(int i, int j)
	{
		this.values[(i * 2)] = j;
	}

	public void setWideField(int i, int j)
	{
		this.values[(i * 2 + 1)] = j;
	}
	
	public int getRecordSize()
	{
		// Two bytes of count plus eight bytes per pair equals 2 plus 4 per int. For example, 186
		// ints give 746 bytes, which is exactly what write emits.
		return 2 + 4 * values.length;
	}

	void write(OleOutputStream out) throws IOException
	{
		int count = this.values.length / 2;
		// The cast keeps only the low 16 bits of count, so count must stay at or below 32767 to
		// read back through the stream constructor, which rejects negative counts.
		out.writeShort((short) count);
		for (int j = 0; j < count; j++)
		{
			out.writeInt(this.values[(j * 2)]);
			out.writeInt(this.values[(j * 2 + 1)]);
		}
	}
}
