/*
 * Gathers a table row's properties from a trPr element into an ElementType2 map and hands it to a
 * weakly held consumer at the end of the element. Child elements are looked up by name in
 * handlersByName, which the constructor fills once. Each child handler calls back either into this
 * object, through one of the observer interfaces it implements, or into a nested boolean handler.
 * All of them write into trPr, which startElement replaces for every row, so the callbacks rely on
 * it having run first.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.DefaultNamespaceTagHandler;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;
import com.lanrobex.office.word.values.BooleanValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PreferredWidth;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class TrPrHandler extends DefaultNamespaceTagHandler implements CnfStyleHandler.CnfStyleConsumer, RowHeightHandler.TableRowHeightObserver, TblWidthHandler.WidthObserver, DelHandler.DelObserver, JustifyHandler.JustifyObserver
{

	public interface TrPrConsumer
	{
		void acceptTrPr(ElementType2 trPr);
	}
	
	protected ElementType2 trPr;
	protected WeakReference<TrPrConsumer> consumer;
	
	public TrPrHandler(TrPrConsumer consumer)
	{
		super("trPr");
		if(consumer != null)
		{
			this.consumer = new WeakReference<TrPrConsumer>(consumer);
		}
		// The map is keyed by child element name. cantSplit, tblHeader and hidden are wrapped in
		// BooleanValueElement, so their val is parsed before it reaches the nested consumers.
		handlersByName = new HashMap<>();
		handlersByName.put("cnfStyle", new CnfStyleHandler(this));
		handlersByName.put("cantSplit", new BooleanValueElement("cantSplit", new CantSplitHandler(this)));
		handlersByName.put("trHeight", new RowHeightHandler(this));
		handlersByName.put("tblHeader", new BooleanValueElement("tblHeader", new TblHeaderHandler(this)));
		// The width handler is reused for cell spacing; setWidth ignores the side it reports.
		handlersByName.put("tblCellSpacing", new TblWidthHandler(this, "tblCellSpacing"));
		handlersByName.put("jc", new JustifyHandler(this));
		handlersByName.put("hidden", new BooleanValueElement("hidden", new HiddenHandler(this)));
		handlersByName.put("del", new DelHandler(this));
	}
	
	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException
	{
		// The superclass's end handling runs before the finished map is handed on.
		super.endElement(parser);
		// The trPr is handed on only if a non-null consumer was passed, since the weak reference is
		// otherwise never created.
		if(consumer != null)
		{
			// The consumer receives trPr itself; because startElement replaces the field rather
			// than clearing it, the object handed over is not reused for later rows.
			consumer.get().acceptTrPr(trPr);
		}
	}

	@Override
	public void setCnfStyleBits(int bits)
	{
		trPr.putProperty(ElementType2.CNF_STYLE, IntProperty.fromValue(bits));
	}
	
	@Override
	public void onDelete()
	{
		// A del child only ever sets DELETED to TRUE_VALUE; nothing in this class sets it back to
		// false.
		trPr.putProperty(ElementType2.DELETED, BooleanProperty.TRUE_VALUE);
	}

	@Override
	public void setAlignment(IntProperty value)
	{
		trPr.putProperty(ElementType2.JUSTIFICATION, value);
	}

	@Override
	public void setRowHeight(IntProperty height)
	{
		trPr.putProperty(ElementType2.HEIGHT, height);
	}

	@Override
	public void setHeightRule(IntProperty rule)
	{
		trPr.putProperty(ElementType2.HEIGHT_RULE, rule);
	}
	
	@Override
	public void setWidth(PreferredWidth width, String side)
	{
		// tblCellSpacing is the only width child registered here, so every width reported is
		// stored as CELL_SPACING.
		trPr.putProperty(ElementType2.CELL_SPACING, width);
	}
	
	@Override
	public void startElement(String tagName,
			Attributes attributes, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(tagName, attributes, parser);
		trPr = new ElementType2();
	}
	
	/**
	 * Like TblHeaderHandler and CantSplitHandler, it unboxes the parsed boolean and stores
	 * BooleanProperty.of of it in the enclosing handler's current trPr, here under HIDDEN.
	 */
	static class HiddenHandler extends WeakHolder<TrPrHandler> implements BooleanValueElement.BooleanConsumer
	{
		public HiddenHandler(TrPrHandler holder)
		{
			super(holder);
		}
		
		@Override
		public void accept(OOXMLBooleanValue value) throws OOXMLException
		{
			boolean hidden = value.getValue().booleanValue();
			reference.get().trPr.putProperty(ElementType2.HIDDEN, BooleanProperty.of(hidden));
		}
	}
	
	/**
	 * Stores the parsed boolean under TABLE_HEADER in the current trPr.
	 */
	static class TblHeaderHandler extends WeakHolder<TrPrHandler> implements BooleanValueElement.BooleanConsumer
	{
		public TblHeaderHandler(TrPrHandler holder)
		{
			super(holder);
		}
		
		@Override
		public void accept(OOXMLBooleanValue value) throws OOXMLException
		{
			boolean isHeader = value.getValue().booleanValue();
			reference.get().trPr.putProperty(ElementType2.TABLE_HEADER, BooleanProperty.of(isHeader));
		}
	}
	
	/**
	 * Stores the parsed boolean under CANT_SPLIT in the current trPr.
	 */
	static class CantSplitHandler extends WeakHolder<TrPrHandler> implements BooleanValueElement.BooleanConsumer
	{
		public CantSplitHandler(TrPrHandler holder)
		{
			super(holder);
		}
		
		@Override
		public void accept(OOXMLBooleanValue value) throws OOXMLException
		{
			boolean cantSplit = value.getValue().booleanValue();
			reference.get().trPr.putProperty(ElementType2.CANT_SPLIT, BooleanProperty.of(cantSplit));
		}
	}
}
