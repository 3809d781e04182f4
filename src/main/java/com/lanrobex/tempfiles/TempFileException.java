/*
 * The IOException subtype that TempDirectory throws when a file is opened after kill.
 */
package com.lanrobex.tempfiles;

import java.io.IOException;

/**
 * Thrown by {@link TempDirectory}.
 */
public class TempFileException extends IOException
{
	private static final long serialVersionUID = 9151736813144624833L;

	public TempFileException() {
	}

	public TempFileException(String detailMessage) {
		super(detailMessage);
	}
}
