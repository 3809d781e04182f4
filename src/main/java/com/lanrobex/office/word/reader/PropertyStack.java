/*
 * Keeps a list of ElementProperties that push appends to and clear empties; the other public
 * fields are plain state that callers read and write directly.
 */
package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.formatting.ElementProperties;

import java.util.ArrayList;

/**
 * A Property Stack tracks element properties.
 */
public class PropertyStack
{
	public ArrayList<ElementProperties> elements = new ArrayList<ElementProperties>();

	public ElementProperties currentElement;

	public int	level;

	public ElementProperties	previousElement;

	public int	count;

	public int	depth;

	public void push(ElementProperties altProps)
	{
		elements.add(altProps);
	}

	public void clear()
	{
		elements.clear();
	}
}
