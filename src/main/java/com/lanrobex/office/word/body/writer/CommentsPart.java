/*
 * Writes the comments part. For each entry in the comment store that has run properties, it writes
 * a comment element whose id is the entry's index, with an author attribute, an optional date and
 * optional initials. It then writes that comment's own text through the shared body writer. Each
 * comment's text is written as a separate document. The body writer's base offset is the running
 * total of the comment lengths already written, so positions stay cumulative across comments.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.model.TextSource;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.formatting.DateProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.FrameRegistry;
import com.lanrobex.office.word.formatting.ListLevelText;

import java.io.IOException;
import java.util.Calendar;

public class CommentsPart extends AbstractTableWriter {

	public CommentsPart(DocxDocumentProvider documentProvider) {
		super(documentProvider, "comments".getBytes());
	}

	@Override
	public void writeChildren(XmlStreamWriter output) throws IOException,
			OOXMLException {
		// The cursor view serves as the comment store: index i gives both the comment's properties
		// (getRunAt) and its content editor (getEditor).
		TextSource commentStore = provider.getDocument().getCursorView();

		int numberOfComments = commentStore.count();
		int currentCp = 0;
		// Entries with null properties are skipped but ids still come from the index, so ids can
		// have gaps; if entry 1 has no properties the ids written are 0 and 2, and currentCp does
		// not grow for the skipped entry.
		for (int i = 0; i < numberOfComments; i++) {
			ElementProperties cProps = commentStore.getRunAt(i);
			if (cProps != null) {
				TextEditor commentContent = commentStore.getEditor(i);
				// Both the body writer and this writer's document field must point at the current
				// comment before writeRange runs, since the range is read from document.
				bodyWriter.setDocument(commentContent);
				this.document = commentContent;
				// The base offset is the total length of the comments written so far; comments of
				// 12 and 5 characters get offsets 0 and 12, and a third would get 17.
				bodyWriter.setBaseOffset(currentCp);
				output.writeStartTag(ElementNames.COMMENT_BYTES);
				output.writeIntAttribute(ElementNames.ID_BYTES, i);

				ListLevelText authorProp = (ListLevelText) cProps.getProperty(FrameRegistry.AUTHOR);
				if (authorProp == null) {
					// Without an author property the placeholder "auth" is written, so the author
					// attribute is always present.
					output.writeAttributeString(ElementNames.AUTHOR_BYTES, "auth");
				} else {
					output.writeAttributeString(ElementNames.AUTHOR_BYTES,
							authorProp.getValue());
				}

				DateProperty dateProp = (DateProperty) cProps.getProperty(FrameRegistry.DATE);
				if (dateProp != null) {
					writeDate(output, dateProp);
				}

				ListLevelText initialProp = (ListLevelText) cProps.getProperty(FrameRegistry.INITIALS);
				if (initialProp != null) {
					output.writeAttributeString(ElementNames.INITIALS_BYTES,
							initialProp.getValue());
				}
				// All attributes must be written before endStartTag closes the start tag; the
				// comment text follows as content.
				output.endStartTag();

				int numberOfCps = commentContent.length();
				// The whole comment is written, from position 0 to its length.
				writeRange(output, 0, numberOfCps);
				currentCp += numberOfCps;

				output.writeEndTag(ElementNames.COMMENT_BYTES);
			}
		}
	}

	/**
	 * Builds a timestamp of the form year-month-dayThour:minute:secondZ from calendar fields,
	 * zero-padding each field. For example, a year of 987 becomes "0987" and a minute of 7 becomes
	 * "07".
	 */
	private void writeDate(XmlStreamWriter output, DateProperty dateProp)
			throws IOException {
		String dateStr;

		Calendar cal = dateProp.getCalendar();
		int year = cal.get(Calendar.YEAR);
		String yearStr = String.valueOf(Math.abs(year));
		while (yearStr.length() < 4) {
			if (year < 0) {
				yearStr = "-" + yearStr;
			}
			yearStr = "0" + yearStr;
		}

		yearStr += "-";
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; a MONTH value of 0 is written
		// as "01-".
		int month = cal.get(Calendar.MONTH) + 1;
		String monthStr = String.valueOf(month);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr + "-";
		} else {
			monthStr = monthStr + "-";
		}
		dateStr = yearStr + monthStr;

		int day = cal.get(Calendar.DAY_OF_MONTH);
		String dayStr = String.valueOf(day);
		if (dayStr.length() == 1) {
			dayStr = "0" + dayStr + "T";
		} else {
			dayStr = dayStr + "T";
		}
		dateStr = dateStr + dayStr;

		// HOUR_OF_DAY is the 24-hour value, 0 to 23, so no AM/PM handling is needed.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		String hourStr = String.valueOf(hour);
		if (hourStr.length() == 1) {
			hourStr = "0" + hourStr + ":";
		} else {
			hourStr = hourStr + ":";
		}
		dateStr = dateStr + hourStr;

		int minute = cal.get(Calendar.MINUTE);
		String minuteStr = String.valueOf(minute);
		if (minuteStr.length() == 1) {
			minuteStr = "0" + minuteStr + ":";
		} else {
			minuteStr = minuteStr + ":";
		}
		dateStr = dateStr + minuteStr;

		int second = cal.get(Calendar.SECOND);
		String secondStr = String.valueOf(second);
		if (secondStr.length() == 1) {
			secondStr = "0" + secondStr;
		}
		dateStr = dateStr + secondStr;

		// only UTC dates are supported
		int offset = cal.getTimeZone().getRawOffset();
		if (offset != 0) {
			throw new AssertionError();
		}
		dateStr = dateStr + "Z";

		output.writeAttribute(ElementNames.DATE_BYTES, dateStr.getBytes());
	}
}
