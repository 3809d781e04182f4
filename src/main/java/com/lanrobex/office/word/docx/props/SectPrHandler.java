/*
 * Parses a section-properties element into one SectionProperties object and hands it to the
 * observer when the element closes. startElement creates a fresh SectionProperties. The child
 * handlers listed in the constructor then report back, either through this class's observer
 * setters or through the small consumer classes at the end, and each report writes one numeric key
 * into that object. Header and footer references are first registered with the document, and only
 * the id it returns is stored. The document and the observer are held through WeakReference, so
 * they must stay alive elsewhere while parsing runs.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ColumnsProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.NoteDefinitionProperty;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.values.BooleanValueElement;
import com.lanrobex.office.word.values.StringValueElement;
import com.lanrobex.office.word.values.WeakHolder;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class SectPrHandler extends SequenceElementHandler implements PageMarginsHandler.PageMarginsObserver, PageNumTypeHandler.PageNumTypeObserver, PageSizeHandler.PageSizeObserver, SectColumnsHandler.SectColsObserver {
	/**
	 * Set only when the constructor receives a non-null document; otherwise it stays null.
	 */
	protected WeakReference<DocxDocument> document;
	protected WeakReference<SectPrObserver> observer;

	/**
	 * Replaced on every startElement, so the setters and consumers only have a target between the
	 * start and end of a sectPr element.
	 */
	protected SectionProperties sectProps;
	protected FootnotePrConsumer footnotePrHandler;
	protected EndnotePrConsumer endnotePrHandler;
	protected HeaderReferenceConsumer headerReferenceHandler;
	protected FooterReferenceConsumer footerReferenceHandler;

	public SectPrHandler(DocxDocument document, SectPrObserver observer) {
		super("sectPr");
		if (document != null) {
			this.document = new WeakReference<DocxDocument>(document);
		}
		if (observer != null) {
			this.observer = new WeakReference<SectPrObserver>(observer);
		}
		
		// Built once per handler; the child handlers in the table below reuse the same consumers
		// for every sectPr they parse.
		footnotePrHandler = new FootnotePrConsumer(this);
		endnotePrHandler = new EndnotePrConsumer(this);
		headerReferenceHandler = new HeaderReferenceConsumer(this);
		footerReferenceHandler = new FooterReferenceConsumer(this);
		
		// Each recognised child element name is paired with the handler that parses it; every one
		// of those handlers reports into this object or into one of its consumers.
		ElementMatcher[] elements = {
				new BorderElement("headerReference", new HeaderFooterHandler("headerReference", headerReferenceHandler)),
				new BorderElement("footerReference", new HeaderFooterHandler("footerReference", footerReferenceHandler)),
				new BorderElement("footnotePr", new FootnotePrHandler("footnotePr", footnotePrHandler)),
				new BorderElement("endnotePr", new FootnotePrHandler("endnotePr", endnotePrHandler)),
				new BorderElement("type", new StringValueElement("type", new SectTypeConsumer(this))),
				new BorderElement("pgSz", new PageSizeHandler(this)),
				new BorderElement("pgMar", new PageMarginsHandler(this)),
				new BorderElement("pgNumType", new PageNumTypeHandler(this)),
				new BorderElement("cols", new SectColumnsHandler(this)),
				new BorderElement("titlePg", new BooleanValueElement("titlePg", new TitlePgConsumer(this))),
		};
		children = elements;
	}
	
	@Override
	protected void endElement(OOXMLParser reader) throws OOXMLException {
		// The observer gets the same SectionProperties instance that the setters filled since
		// startElement; no copy is made.
		observer.get().accept(reader, sectProps);
	}

	@Override
	public void setBottomMargin(int bottomMargin) {
		// Each setter writes a single numeric key, so a repeated attribute overwrites the earlier
		// value instead of adding a second one.
		sectProps.putProperty(305, IntProperty.fromValue(bottomMargin));
	}

	@Override
	public void setColumnCount(int columnCount) {
		sectProps.putProperty(312, IntProperty.fromValue(columnCount));
	}

	@Override
	public void setColumns(ColumnsProperty columnsData) {
		// The whole columns description is stored as one property object, next to the separate
		// count, space, equal-width and separator keys.
		sectProps.putProperty(317, columnsData);
	}

	@Override
	public void setSpace(int columnSpace) {
		sectProps.putProperty(313, IntProperty.fromValue(columnSpace));
	}

	@Override
	public void setStartPage(int startPage) {
		sectProps.putProperty(311, IntProperty.fromValue(startPage));
	}

	@Override
	public void setEqualWidth(boolean equalWidth) {
		sectProps.putProperty(314, BooleanProperty.of(equalWidth));
	}

	@Override
	public void setSeparator(boolean useSep) {
		sectProps.putProperty(318, BooleanProperty.of(useSep));
	}

	@Override
	public void setGutter(int gutter) {
		sectProps.putProperty(308, IntProperty.fromValue(gutter));
	}
	
	// Reference kinds passed to addHeaderFooterReference
	private static int HEADER_REFERENCE_MODE = 1;
	private static int FOOTER_REFERENCE_MODE = 0;
	
	/**
	 * Maps type to a slot: "default" is 0, "even" is 1, "first" is 2, and any other string also
	 * falls to 0. For example, mode 1 with type "even" calls addHeader(1, rId); if that returns 7,
	 * HEADER_IDS[1] becomes 7. A returned -1 stores nothing. A null type or relationshipId, or a
	 * mode other than the two constants, is ignored.
	 */
	public void addHeaderFooterReference(int mode, String type, String relationshipId) {
		if (type != null && relationshipId != null) {
			int moderef = 0;
			if (type.compareTo("default") == 0) {
				moderef = 0;
			} else if (type.compareTo("even") == 0) {
				moderef = 1;
			} else if (type.compareTo("first") == 0) {
				moderef = 2;
			}
			if (mode == HEADER_REFERENCE_MODE) {
				int id = document.get().addHeader(moderef, relationshipId);
				if (id != -1) {
					sectProps.putProperty(SectionProperties.HEADER_IDS[moderef], IntProperty.fromValue(id));
				}
			} else if (mode == FOOTER_REFERENCE_MODE) {
				int id = document.get().addFooter(moderef, relationshipId);
				if (id != -1) {
					sectProps.putProperty(SectionProperties.FOOTER_IDS[moderef], IntProperty.fromValue(id));
				}
			}
		}
	}
	
	@Override
	public void setLandscape(boolean landscape) {
		if (landscape) {
			// Orientation is kept as an int, 1 for landscape and 0 for portrait, not as a
			// BooleanProperty.
			sectProps.putProperty(301, IntProperty.fromValue(1));
		} else {
			sectProps.putProperty(301, IntProperty.fromValue(0));
		}
	}

	@Override
	public void setLeftMargin(int leftMargin) {
		sectProps.putProperty(306, IntProperty.fromValue(leftMargin));
	}

	@Override
	public void setPaperHeight(int height) {
		sectProps.putProperty(302, IntProperty.fromValue(height));
	}

	@Override
	public void setPaperWidth(int width) {
		sectProps.putProperty(303, IntProperty.fromValue(width));
	}

	@Override
	public void setRightMargin(int rightMargin) {
		sectProps.putProperty(307, IntProperty.fromValue(rightMargin));
	}

	@Override
	public void setFooter(int footer) {
		sectProps.putProperty(309, IntProperty.fromValue(footer));
	}

	@Override
	public void setHeader(int header) {
		sectProps.putProperty(310, IntProperty.fromValue(header));
	}

	@Override
	public void setTopMargin(int topMargin) {
		sectProps.putProperty(304, IntProperty.fromValue(topMargin));
	}
	
	@Override
	public void startElement(String name, Attributes atts, OOXMLParser reader) throws OOXMLException {
		super.startElement(name, atts, reader);
		
		// Created after super.startElement so that nothing from an earlier sectPr carries into
		// this one.
		sectProps = new SectionProperties();
	}
	
	/**
	 * Receives the finished properties together with the reader; it may throw to abort parsing.
	 */
	public interface SectPrObserver {
		public void accept(OOXMLParser reader, SectionProperties props) throws OOXMLException;
	}
	
	/**
	 * Turns the section type string into an int: continuous 2, evenPage 3, nextColumn 1, oddPage
	 * 4. Any other string, nextPage included, gives 0. A missing value throws instead of falling
	 * back to a default.
	 */
	static class SectTypeConsumer extends WeakHolder<SectPrHandler> implements StringValueElement.StringConsumer {
		public SectTypeConsumer(SectPrHandler target) {
			super(target);
		}
		
		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			if (value.isOmitted()) {
				throw new OOXMLException();
			} else {
				String content = value.getValue();
				int sectType = 0;
				if (content.compareTo("continuous") == 0) {
					sectType = 2;
				} else if (content.compareTo("evenPage") == 0) {
					sectType = 3;
				} else if (content.compareTo("nextColumn") == 0) {
					sectType = 1;
				} else if (content.compareTo("oddPage") == 0) {
					sectType = 4;
				}
				reference.get().sectProps.putProperty(300, IntProperty.fromValue(sectType));
			}
		}
	}
	
	static class TitlePgConsumer extends WeakHolder<SectPrHandler> implements BooleanValueElement.BooleanConsumer {
		
		public TitlePgConsumer(SectPrHandler target) {
			super(target);
		}
		
		@Override
		public void accept(OOXMLBooleanValue value) throws OOXMLException {
			boolean on;
			// A titlePg element with no value counts as switched on.
			if (value.isOmitted()) {
				on = true;
			} else {
				on = value.getValue();
			}
			reference.get().sectProps.putProperty(325, BooleanProperty.of(on));
		}
	}
	
	/**
	 * Footnote settings go under key 315. The endnote consumer below uses the same
	 * FootnotePrHandler type but writes key 316.
	 */
	static class FootnotePrConsumer extends WeakHolder<SectPrHandler> implements FootnotePrHandler.PropertiesConsumer {
		public FootnotePrConsumer(SectPrHandler target) {
			super(target);
		}
		@Override
		public void accept(NoteDefinitionProperty ndp) throws OOXMLException {
			reference.get().sectProps.putProperty(315, ndp);
		}
		
	}
	
	static class EndnotePrConsumer extends WeakHolder<SectPrHandler> implements FootnotePrHandler.PropertiesConsumer {
		public EndnotePrConsumer(SectPrHandler target) {
			super(target);
		}
		@Override
		public void accept(NoteDefinitionProperty ndp) throws OOXMLException {
			reference.get().sectProps.putProperty(316, ndp);
		}
		
	}
	
	/**
	 * The header and footer consumers differ only in the mode constant they pass, and that
	 * constant decides whether addHeader or addFooter is called.
	 */
	static class HeaderReferenceConsumer extends WeakHolder<SectPrHandler> implements HeaderFooterHandler.HeaderFooterConsumer {
		public HeaderReferenceConsumer(SectPrHandler target) {
			super(target);
		}
		
		@Override
		public void setReference(String type, String rId) {
			reference.get().addHeaderFooterReference(HEADER_REFERENCE_MODE, type, rId);
		}
	}
	
	static class FooterReferenceConsumer extends WeakHolder<SectPrHandler> implements HeaderFooterHandler.HeaderFooterConsumer {
		public FooterReferenceConsumer(SectPrHandler target) {
			super(target);
		}
		
		@Override
		public void setReference(String type, String rId) {
			reference.get().addHeaderFooterReference(FOOTER_REFERENCE_MODE, type, rId);
		}
	}
}
