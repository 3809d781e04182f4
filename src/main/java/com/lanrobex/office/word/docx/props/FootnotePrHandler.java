/*
 * Collects footnote or endnote settings into a NoteDefinitionProperty and hands it to a
 * PropertiesConsumer when the element ends. startElement resets four int fields to defaults. The
 * pos, numFmt, numStart and numRestart children each overwrite one of these fields through small
 * callback objects that hold this handler weakly. endElement then builds the property from the
 * current field values. The fields carry state from start to end, so one instance handles one
 * element at a time.
 */
package com.lanrobex.office.word.docx.props;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.formatting.NoteDefinitionProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.values.IntegerValueElement;
import com.lanrobex.office.word.values.StringValueElement;
import com.lanrobex.office.word.values.WeakHolder;

/**
 * Handler for footnote and endnote properties (position, number format,
 * start number and restart rule).
 */
public class FootnotePrHandler extends SequenceElementHandler
		implements HeaderFooterDefaults.IIntPropertyConsumer, IntegerValueElement.IntegerConsumer {

	public FootnotePrHandler(String name, PropertiesConsumer consumer) {
		super(name);
		if (consumer != null) {
			consumerRef = new WeakReference<FootnotePrHandler.PropertiesConsumer>(
					consumer);
		}
		// pos and numRestart go through string handlers that map names to codes. numFmt goes
		// through HeaderFooterDefaults into accept(IntProperty), and numStart goes through
		// NumStartHandler.
		ElementMatcher[] children = {
				new BorderElement("pos", new StringValueElement("pos",
						new NotePosHandler(this))),
				new BorderElement("numFmt", new HeaderFooterDefaults("numFmt", this)),
				new BorderElement("numStart", new IntegerValueElement(
						"numStart", new NumStartHandler(this))),
				new BorderElement("numRestart", new StringValueElement(
						"numRestart", new NumRestartHandler(this))), };
		this.children = children;
	}

	@Override
	public void accept(IntProperty property) {
		numFmt = property.getValue();
	}

	/**
	 * Also sets numStart, the same field that NumStartHandler writes.
	 */
	@Override
	public void accept(OOXMLIntegerValue value) throws OOXMLException {
		numStart = value.getIntegerValue();
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		super.endElement(parser);
		consumerRef.get().accept(
				new NoteDefinitionProperty(position, numFmt, numStart, restart));
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		// The choice keys on the uri argument. When it equals footnotePr, position and numFmt
		// start at 0; any other value starts both at 3. These defaults remain whenever the
		// matching child is absent.
		if (uri.compareTo("footnotePr") == 0) {
			position = 0;
			numFmt = 0;

		} else {
			position = 3;
			numFmt = 3;
		}
		// Start number defaults to 1 and restart to 0, the continuous code, in both cases.
		numStart = 1;
		restart = 0;
	}

	protected int numFmt;
	protected int position;
	protected int numStart;
	protected int restart;

	protected WeakReference<PropertiesConsumer> consumerRef;

	public interface PropertiesConsumer {
		public void accept(NoteDefinitionProperty def)
				throws OOXMLException;
	}

	/**
	 * Maps pos values to codes: pageBottom 0, beneathText 1, sectEnd 2, docEnd 3. Any other value
	 * throws AssertionError.
	 */
	static class NotePosHandler extends WeakHolder<FootnotePrHandler>
			implements StringValueElement.StringConsumer {
		public NotePosHandler(FootnotePrHandler container) {
			super(container);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			String posValue = value.getStringValue();
			FootnotePrHandler handler = this.reference.get();
			if (posValue.compareTo("pageBottom") == 0) {
				handler.position = 0;
			} else if (posValue.compareTo("beneathText") == 0) {
				handler.position = 1;
			} else if (posValue.compareTo("sectEnd") == 0) {
				handler.position = 2;
			} else if (posValue.compareTo("docEnd") == 0) {
				handler.position = 3;
			} else {
				throw new AssertionError();
			}
		}
	}

	static class NumStartHandler extends WeakHolder<FootnotePrHandler>
			implements IntegerValueElement.IntegerConsumer {

		public NumStartHandler(FootnotePrHandler container) {
			super(container);
		}

		@Override
		public void accept(OOXMLIntegerValue value) throws OOXMLException {
			FootnotePrHandler handler = this.reference.get();
			handler.numStart = value.getIntegerValue();
		}

	}

	/**
	 * Maps numRestart values to codes: continuous 0, eachSect 1, eachPage 2. Any other value
	 * throws AssertionError.
	 */
	static class NumRestartHandler extends WeakHolder<FootnotePrHandler>
			implements StringValueElement.StringConsumer {

		public NumRestartHandler(FootnotePrHandler container) {
			super(container);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			String restartValue = value.getStringValue();
			FootnotePrHandler handler = this.reference.get();
			if (restartValue.compareTo("continuous") == 0) {
				handler.restart = 0;
			} else if (restartValue.compareTo("eachSect") == 0) {
				handler.restart = 1;
			} else if (restartValue.compareTo("eachPage") == 0) {
				handler.restart = 2;
			} else {
				throw new AssertionError();
			}

		}

	}

}
