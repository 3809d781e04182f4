/*
 * The caller of a parse implements this to follow its progress and to stop it.
 */
package com.lanrobex.office.ooxml;

/**
 * Progress of a parse: checkCancelled runs once per start tag and may abort the parse,
 * updateProgress reports the bytes read so far.
 */
public interface ParseCallback {
	void checkCancelled() throws OOXMLException;

	void updateProgress(long bytesRead, long total);
}
