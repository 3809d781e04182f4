/*
 * Holds the character properties of one text run: an id, a kind, flags, a SpanProperties object,
 * and raw toggle and margin operands that all start at 128.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.formatting.SpanProperties;

public class CharProps implements Cloneable
{
	public int id;
	public byte kind;
	public boolean special;
	public SpanProperties spanProps;
	
	public char dropCapChar;
	public boolean hasRevision;
	public boolean visible;

	// Raw toggle operands of the run, resolved against the style once the run is read;
	// 128 means "as the style".
	int strike = 128;
	int doubleStrike = 128;
	int outline = 128;
	int shadow = 128;
	int imprint = 128;
	int emboss = 128;
	
	int leftMargin;
	int rightMargin;
	int topMargin;
	int bottomMargin;
	int gutter;
	int width;

	public CharProps()
	{
		this.id = -1;
		this.kind = 0;
		this.leftMargin = 128;
		this.rightMargin = 128;
		this.topMargin = 128;
		this.bottomMargin = 128;
		this.gutter = 128;
		this.width = 128;
		this.special = false;
		this.spanProps = new SpanProperties();
	}

	
	@Override
	public Object clone() throws CloneNotSupportedException {

		// super.clone copies every field shallowly, so spanProps is replaced with the result of
		// copyProperties instead of keeping the reference shared with the original.
		CharProps copy = (CharProps) super.clone();
		
		copy.spanProps = (SpanProperties) this.spanProps.copyProperties();
		copy.id = this.id;
		copy.kind = this.kind;
		
		
		return copy;
	}
}
