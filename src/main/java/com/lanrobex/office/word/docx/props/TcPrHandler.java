/*
 * Collects a table cell's properties from a tcPr element into a CellProperties map and hands the
 * finished map to a weakly held consumer when the element ends. startElement creates a fresh
 * CellProperties. The child matchers built in the constructor route each known child to its
 * handler, and those handlers call back into this object or into the nested helper classes. All of
 * them write into tcProps under fixed integer keys, so every callback relies on startElement
 * having run first. The nested helpers reach this handler through the reference field inherited
 * from WeakHolder.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.values.IntegerValueElement;
import com.lanrobex.office.word.values.StringValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.CellProperties;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class TcPrHandler extends SequenceElementHandler implements ShadeHandler.ShadeObserver, CnfStyleHandler.CnfStyleConsumer, TblWidthHandler.WidthObserver, BorderHandler.BorderObserver
{

	public interface TcPrConsumer
	{
		void acceptTcPr(CellProperties tcPr);
	}
	
	/**
	 * Replaced on each startElement, so properties never carry over from one cell to the next; it
	 * is null before the first tcPr starts.
	 */
	protected CellProperties tcProps;
	protected WeakReference<DocxDocument> document;
	protected WeakReference<TcPrConsumer> consumer;
	/**
	 * A separate width observer for tcMar, so margin widths land under margin keys and not under
	 * the tcW key used by setWidth.
	 */
	protected CellMarginWidthHandler cellMarginObserver;
	
	public TcPrHandler(TcPrConsumer consumer, DocxDocument document)
	{
		super("tcPr");
		if(document != null)
		{
			this.document = new WeakReference<DocxDocument>(document);
		}
		if(consumer != null)
		{
			this.consumer = new WeakReference<TcPrHandler.TcPrConsumer>(consumer);
		}
		// Has to exist before the matcher array is built, because the tcMar handler is given it
		// there.
		cellMarginObserver = new CellMarginWidthHandler(this);
		// Each child is wrapped in a BorderElement keyed by its local name. gridSpan, vMerge and
		// vAlign also pass through value elements, which parse val and call the nested consumers.
		ElementMatcher[] elements = 
			new ElementMatcher[]
				{
					new BorderElement("cnfStyle", new CnfStyleHandler(this)),
					new BorderElement("tcW", new TblWidthHandler(this, "tcW")),
					new BorderElement("gridSpan", new IntegerValueElement("gridSpan", new GridSpanHandler(this))),
					new BorderElement("vMerge", new StringValueElement("vMerge", new VMergeHandler(this))),
					new BorderElement("tcBorders", new TableBordersHandler(this, document.getTheme())),
					new BorderElement("shd", new ShadeHandler(this, document.getTheme())),
					new BorderElement("tcMar", new TableCellMarHandler(cellMarginObserver, "tcMar")),
					new BorderElement("vAlign", new StringValueElement("vAlign", new VAlignHandler(this))),
				};
		children = elements;
	}
	
	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException
	{
		// The consumer receives the tcProps object itself; startElement replaces the field rather
		// than clearing it, so that object is not reused for the next cell.
		consumer.get().acceptTcPr(tcProps);
	}
	
	@Override
	public void accept(String side, BorderProperty border)
	{
		// Side names map to keys 508 to 513 for top, bottom, left, right, insideH and insideV, and
		// to 520 and 521 for tl2br and tr2bl. For example, accept("left", b) stores b under 510.
		int borderType = 0;
		if(side.compareTo("top") == 0)
		{
			borderType = 508;
		}
		else if(side.compareTo("bottom") == 0)
		{
			borderType = 509;
		}
		else if(side.compareTo("left") == 0)
		{
			borderType = 510;
		}
		else if(side.compareTo("right") == 0)
		{
			borderType = 511;
		}
		else if(side.compareTo("insideH") == 0)
		{
			borderType = 512;
		}
		else if(side.compareTo("insideV") == 0)
		{
			borderType = 513;
		}
		else if(side.compareTo("tl2br") == 0)
		{
			borderType = 520;
		}
		else if(side.compareTo("tr2bl") == 0)
		{
			borderType = 521;
		}
		// An unrecognised side throws AssertionError explicitly, so it fails whether or not JVM
		// assertions are enabled.
		if(borderType == 0)
		{
			throw new AssertionError();
		}
		tcProps.putProperty(borderType, border);
	}
	
	@Override
	public void setCnfStyleBits(int bits)
	{
		tcProps.putProperty(518, IntProperty.fromValue(bits));
	}

	@Override
	public void setColor(ColorProperty color)
	{
		// The shading callbacks go to adjacent keys: color to 515, fill to 516 and pattern to 517.
		tcProps.putProperty(515, color);
	}
	
	@Override
	public void setFill(ColorProperty fill)
	{
		tcProps.putProperty(516, fill);
	}

	@Override
	public void setPattern(IntProperty value)
	{
		tcProps.putProperty(517, value);
	}
	
	@Override
	public void setWidth(PreferredWidth width, String side)
	{
		// The side is ignored, and every width passed here lands under key 503, the slot filled
		// from tcW; margin widths arrive through cellMarginObserver instead.
		tcProps.putProperty(503, width);
	}
	
	@Override
	public void startElement(String tagName,
			Attributes attributes, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(tagName, attributes, parser);
		tcProps = new CellProperties();
	}
	
	/**
	 * Writes into the enclosing handler's current tcProps under key 519, so it must fire only
	 * between that handler's start and end of a tcPr.
	 */
	static class VMergeHandler extends WeakHolder<TcPrHandler> implements StringValueElement.StringConsumer
	{
		public VMergeHandler(TcPrHandler holder)
		{
			super(holder);
		}
		
		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException
		{
			// a missing value or "continue" continues the merge (1), anything else restarts it (0)
			if(value.isEmpty() || value.getStringValue().compareTo("continue") == 0)
			{
				reference.get().tcProps.putProperty(519, IntProperty.fromValue(1));
			}
			else
			{
				reference.get().tcProps.putProperty(519, IntProperty.fromValue(0));
			}
		}
	}
	
	/**
	 * Maps the reported side to a margin key: top to 504, bottom to 505, left to 506 and right to
	 * 507. For example, a width reported for "right" is stored under 507. Any other side throws
	 * AssertionError.
	 */
	static class CellMarginWidthHandler extends WeakHolder<TcPrHandler> implements TblWidthHandler.WidthObserver
	{
		public CellMarginWidthHandler(TcPrHandler holder)
		{
			super(holder);
		}
		
		@Override
		public void setWidth(PreferredWidth width, String side)
		{
			int key = -1;
			if(side.compareTo("top") == 0)
			{
				key = 504;
			}
			else if(side.compareTo("bottom") == 0)
			{
				key = 505;
			}
			else if(side.compareTo("left") == 0)
			{
				key = 506;
			}
			else if(side.compareTo("right") == 0)
			{
				key = 507;
			}
			if(key == -1)
			{
				throw new AssertionError();
			}
			reference.get().tcProps.putProperty(key, width);
		}
	}
	
	/**
	 * An empty val throws OOXMLException. top maps to 0, center to 1, both to 2 and bottom to 3,
	 * and the result is stored under key 514. Any other text throws AssertionError.
	 */
	static class VAlignHandler extends WeakHolder<TcPrHandler> implements StringValueElement.StringConsumer
	{
		public VAlignHandler(TcPrHandler holder)
		{
			super(holder);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException
		{
			if(value.isEmpty())
			{
				throw new OOXMLException();
			}
			else
			{
				String align = value.getStringValue();
				int constant = -1;
				if(align.compareTo("top") == 0)
				{
					constant = 0;
				}
				else if(align.compareTo("center") == 0)
				{
					constant = 1;
				}
				else if(align.compareTo("bottom") == 0)
				{
					constant = 3;
				}
				else if(align.compareTo("both") == 0)
				{
					constant = 2;
				}
				if(constant == -1)
				{
					throw new AssertionError();
				}
				reference.get().tcProps.putProperty(514, IntProperty.fromValue(constant));
			}
			
		}
	}
	
	/**
	 * Stores the parsed val as an int under key 501; for example, gridSpan val 3 gives IntProperty
	 * 3.
	 */
	static class GridSpanHandler extends WeakHolder<TcPrHandler> implements IntegerValueElement.IntegerConsumer
	{
		public GridSpanHandler(TcPrHandler holder)
		{
			super(holder);
		}
		
		@Override
		public void accept(OOXMLIntegerValue value) throws OOXMLException
		{
			reference.get().tcProps.putProperty(501, IntProperty.fromValue(value.getValue().intValue()));
		}
	}
}
