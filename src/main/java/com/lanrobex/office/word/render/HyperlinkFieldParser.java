/*
 * Builds and reads the instruction text of a hyperlink field. buildFieldCode turns a URL into an
 * instruction that starts with FieldConstants.HYPERLINK. parse tokenizes an instruction and
 * records the target and the \l bookmark as start and end offsets into the stored string, which
 * the getters turn into substrings. Each parse call resets those offsets, so the getters reflect
 * only the last instruction parsed; an end offset of 0 means the part was not found.
 */
package com.lanrobex.office.word.render;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.FieldConstants;

/**
 * Parses the instruction text of hyperlink fields into target and bookmark.
 */
public class HyperlinkFieldParser {
	
	private String instruction;
	private int position;
	private int tokenStart;
	private int tokenEnd;
	private int bookmarkStart;
	private int bookmarkEnd;
	private int urlStart;
	private int urlEnd;

	
	public static String buildFieldCode(String targetUrl) {
		StringBuilder builder = new StringBuilder(FieldConstants.HYPERLINK.length() + targetUrl.length() + 10);
		builder.append(FieldConstants.HYPERLINK);
		for (int i = 0, len = targetUrl.length(); i < len;) {
			char c = targetUrl.charAt(i);
			switch(c) {
			case '#':
				// the part after '#' becomes the argument of the \l switch
				builder.append(' ');
				builder.append('\\');
				builder.append('l');
				i++; // skip
				break;
			case '"':
				builder.append(' ');
				// A quoted run is copied with its opening quote up to the closing one. The closing
				// quote is appended explicitly and then skipped, so an unclosed quote still ends
				// up closed.
				do {
					builder.append(c);
					if (++i >= len) break;
					c = targetUrl.charAt(i);
				} while (c != '"');
				builder.append('"');
				i++;
				break;
			default:
				// Whitespace between runs is dropped. A run starting with a backslash is left
				// unquoted so it reads back as a switch.
				if (Character.isWhitespace(c)) {
					i++;
					break;
				}
				boolean useQuotes = c != '\\';
				builder.append(' ');
				if (useQuotes) builder.append('"');
				do {
					builder.append(c);
					if (++i >= len) break;
					c = targetUrl.charAt(i);
				} while (c != '#' && c != '"' && !Character.isWhitespace(c));
				if (useQuotes) builder.append('"');
			}
		}
		return builder.toString();
	}

	public String getBookmark() {
		return bookmarkEnd > 0 ? instruction.substring(bookmarkStart, bookmarkEnd) : null;
	}
	
	public String getTarget() {
		return urlEnd > 0 ? instruction.substring(urlStart, urlEnd) : null;
	}
	
	/**
	 * The bookmark is appended after '#', so a bookmark without a target yields just "#top".
	 */
	public String getURL() {
		String url = urlEnd > 0 ? instruction.substring(urlStart, urlEnd) : null;
		if (bookmarkEnd > 0) {
			String anchor = '#' + instruction.substring(bookmarkStart, bookmarkEnd);
			url = url != null ? url + anchor : anchor;
		}
		return url;
	}
	
	public boolean hasUrl() {
		return urlEnd > 0;
	}
	
	/**
	 * A quoted token excludes its quotes and ends at the closing quote; any other token ends at
	 * the next space. position then moves one past the terminator, and false means nothing but
	 * spaces remained.
	 */
	private boolean nextToken() {
		skipSpaces();
		String str = instruction;
		int len = str.length();
		if (position < len) {
			tokenStart = position;
			char endChar;
			char firstChar = str.charAt(tokenStart);
			if (firstChar == '"') {
				tokenStart++;
				endChar = '"';
			}
			else {
				endChar = ' ';
			}
			while(++position < len && str.charAt(position) != endChar);
			tokenEnd = position;
			position++;
			return true;
		}
		return false;
	}

	public void parseFromProperties(ElementProperties spanProperties) {
		String instruction = spanProperties.getString(700, null);
		parse(instruction);
	}

	public void parse(String instruction) {
		bookmarkEnd = urlEnd = 0;
		position = 0;
		this.instruction = instruction;
		if (instruction == null) return;
		skipSpaces();
		// Nothing is recorded unless the first token is unquoted and equals
		// FieldConstants.HYPERLINK exactly.
		if (position >= instruction.length() ||
			instruction.charAt(position) == '"' ||
			!nextToken() ||
			!instruction.substring(tokenStart, tokenEnd).equals(FieldConstants.HYPERLINK))
		{
			return;
		}
		// Scanning stops once both a target and a bookmark are set. A token that is not a switch,
		// including any token of at most one character, becomes the target, and a later one
		// replaces it. \l takes the next token as the bookmark, \t and \o swallow their argument,
		// and other switches are ignored.
		while ((urlEnd <= 0 || bookmarkEnd <= 0) && nextToken()) {
			if (tokenEnd <= tokenStart + 1 || instruction.charAt(tokenStart) != '\\') {
				urlStart = tokenStart;
				urlEnd = tokenEnd;
				continue;
			}
			switch(instruction.charAt(tokenStart + 1)) {
			case 'l':
				if (!nextToken()) break;
				bookmarkStart = tokenStart;
				bookmarkEnd = tokenEnd;
				break;
			case 't':
			case 'o':
				nextToken();
				break;
			}
		}
	}
	
	/**
	 * Only the space character is skipped, not tabs or other whitespace.
	 */
	private void skipSpaces() {
		String str = instruction;
		int len = str.length();
		int i = position;
		for (; i < len; i++) {
			if (str.charAt(i) != ' ') break;
		}
		position = i;
	}
}
