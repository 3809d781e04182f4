/*
 * Reads and writes a container record: an 8-byte header of options, type and length, followed by
 * its child records. Reading fills the held container from the header. It then peeks at each
 * child's header and hands the reader to EscherRecordFactory, which builds the child; a nested
 * container gets a new service of this class, so nesting recurses. Writing mirrors this, sending
 * each child through a nested service or through wrapAtom, and then patches the length field.
 * setContainer must be called before either method.
 */
package com.lanrobex.escher.container;

import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;
import com.lanrobex.escher.ContainerRecord;
import com.lanrobex.escher.EscherAtomRecord;
import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.util.EscherRecordFactory;

import java.io.IOException;
import java.util.Iterator;

public class ContainerRecordService extends AbstractRecordService {
	/**
	 * Target of both readRecord and writeRecord; null until setContainer is called.
	 */
	protected ContainerRecord container;

	public ContainerRecord getContainer() {
		return container;
	}

	@Override
	public void readRecord(StreamReader aReader) throws IOException {
		container.setOptions(aReader.readShort());
		container.setRecordType(aReader.readShort());
		container.setLength(aReader.readInt());

		// The container's length field bounds how many child bytes the loop below consumes.
		int remainingBytes = container.getLength();

		EscherRecord r;

		// Each pass counts one child as its length plus an 8-byte header. With length 100 and a
		// first child of length 40, 40 < 92, so 52 remain; a second child of length 44 meets 44 >=
		// 52 - 8 and ends the loop. A length of zero reads no children.
		while (remainingBytes > 0) {
			// A throwaway record holds only the options, so isContainer can be asked before the
			// concrete type is known.
			r = new EscherRecord();

			r.setOptions(aReader.readShort());
			short type = aReader.readShort();
			// rewind to the start of the header so the child reads it again
			aReader.offset -= 4;

			// client textbox (-4083) and client data (-4079) are read as atoms
			// even when their options mark them as containers
			if (r.isContainer() && type != -4083 && type != -4079) {
				
				// After the rewind the factory gets the reader at the child's header, so the child
				// reads its own header too.
				r = EscherRecordFactory.createContainer(type,aReader);
			} else {

				r = EscherRecordFactory.createRecord(type,aReader);
			}

			container.getChildren().add(r);

			int childLength = r.getLength();
			// A negative child length is rejected before it enters the remaining-byte count.
			if (childLength < 0) {
				throw new IOException("Invalid escher record length: " + childLength);
			}
			// The last child, or one that claims more than is left, ends the loop here instead of
			// driving remainingBytes to zero or below.
			if (childLength >= remainingBytes - 8) {
				break;
			}
			remainingBytes -= childLength + 8;
		}

	}

	public void setContainer(ContainerRecord container) {
		this.container = container;
	}

	@Override
	public void writeRecord(StreamWriter aWriter) throws IOException {
		aWriter.writeShort(container.getOptions());
		aWriter.writeShort(container.getRecordType());
		// The length is first written from getChildrenLength, and its offset is kept so it can be
		// overwritten once the children are out.
		int offsetOfLen = aWriter.getOffset();
		aWriter.writeInt(container.getChildrenLength());
		Iterator<EscherRecord> iter = container.getChildren().iterator();
		while (iter.hasNext()) {
			EscherRecord record = iter.next();
			// Same test as in readRecord, so the two excepted types are written as atoms, as they
			// were read.
			if (record.isContainer()
					&& record.getRecordType() != -4083
					&& record.getRecordType() != -4079 ) {
				
				ContainerRecordService erService = new ContainerRecordService();
				// A record that passes the test above must be a ContainerRecord, or this cast
				// throws ClassCastException.
				erService.setContainer((ContainerRecord) record);
				erService.writeRecord(aWriter);
			}else{
				
				// wrapAtom picks the atom service by record type; a record that is not an
				// EscherAtomRecord makes the cast throw.
				AtomRecordService erService = EscherRecordFactory.wrapAtom((EscherAtomRecord)record);
				erService.writeRecord(aWriter);
				
			}
		}
		// patch the length field with the number of bytes actually written
		int len = aWriter.getOffset() - offsetOfLen-4;
		// len counts only the bytes after the 4-byte length field: with the field at offset 10 and
		// the writer now at 64, len is 64 - 10 - 4 = 50.
		aWriter.updateInt(offsetOfLen, len);
	}

}
