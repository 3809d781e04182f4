package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherRecord2;

/**
 * Drawing group record (0xF006): four header ints (largest shape id, cluster count, shapes
 * saved, drawings saved) followed by the id clusters as pairs.
 */
public class EscherDggRecord extends EscherRecord2 {
	private int field1;
	private int field2;
	private int field3;
	private int field4;
	private VertexPair[] pairs;

	public int getField1() {
		return field1;
	}

	public void setField1(int field1) {
		this.field1 = field1;
	}

	public int getField2() {
		return field2;
	}

	public void setField2(int field2) {
		this.field2 = field2;
	}

	public int getField3() {
		return field3;
	}

	public void setField3(int field3) {
		this.field3 = field3;
	}

	public int getField4() {
		return field4;
	}

	public void setField4(int field4) {
		this.field4 = field4;
	}

	public VertexPair[] getPairs() {
		return pairs;
	}

	public void setPairs(VertexPair[] pairs) {
		this.pairs = pairs;
	}

	public static class VertexPair {
		private int x;
		private int y;

		public VertexPair(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}
}
