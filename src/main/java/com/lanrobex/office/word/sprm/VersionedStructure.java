/*
 * Adds no state or logic of its own. Both constructors pass straight through to VersionedBase: one
 * takes a stream with a WordVersion, and the other takes no arguments.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.reader.records.VersionedBase;
import com.lanrobex.office.word.reader.records.WordRecordBase.WordVersion;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class VersionedStructure extends VersionedBase
{

	public VersionedStructure() throws IOException
	{
		super();
	}

	public VersionedStructure(DocumentStream olestream,WordVersion wordversion) throws IOException
	{
		super(olestream,wordversion);
	}

	private static final long serialVersionUID = -1448134619649786768L;

}
