package com.lanrobex.office.word.reader;

import java.io.IOException;

/**
 * An exception thrown by byte stream classes when the end of stream is
 * encountered.
 */
public class EndOfStreamException extends IOException
{
}
