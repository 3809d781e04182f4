package com.lanrobex.office.encryption;

import com.lanrobex.office.error.IoRuntimeException;
import com.lanrobex.office.error.ValidationRuntimeException;
import org.apache.poi.util.LittleEndian;

/**
 * This class is used to parse the 52-byte unencrypted
 * header for an RC4 encrypted file. The class
 * can also be used to construct an RC4 header from scratch. 
 */
public class Rc4EncryptionHeader extends Rc4HeaderData {
	public static final short HEADER_SIZE = 52;
	
	/**
	 * The arrays start zeroed; Rc4Cipher fills them when checkPassword is false.
	 */
	public Rc4EncryptionHeader() {
	}
	
	/**
	 * Read the 52 byte header from the beginning of the buffer.
	 * @param buf
	 * @throws ValidationRuntimeException 
	 */
	public Rc4EncryptionHeader(byte[] buf) throws ValidationRuntimeException, IoRuntimeException {
		this(buf, 0);
	}
	
	/** 
	 * Read the 52 byte header beginning at offset.
	 * 
	 * @param buf
	 * @param offset
	 * @throws ValidationRuntimeException 
	 */
	public Rc4EncryptionHeader(byte[] buf, int offset) throws ValidationRuntimeException, IoRuntimeException {
		
		if(offset + HEADER_SIZE > buf.length)
			throw new ValidationRuntimeException();
		
		// Layout: version int at 0, salt at 4, verifier at 20, verifier hash at 36, so 4 + 3 × 16
		// = 52 bytes.
		final int version = LittleEndian.getInt(buf, offset);
		if(version != 0x00010001)
			throw new IoRuntimeException();
		System.arraycopy(buf, offset + 4, salt, 0 , 16);
		System.arraycopy(buf, offset + 20, encryptedVerifier, 0, 16);
		System.arraycopy(buf, offset + 36, encryptedVerifierHash, 0, 16);
	}

	/**
	 * Serialize the HEADER_SIZE byte header at offset of buf.
	 * 
	 * @param buf
	 * @param offset
	 */
	public void writeHeader(byte[] buf, int offset) {
		if(offset + HEADER_SIZE > buf.length)
			throw new AssertionError();

		// Two little-endian shorts of 1 read back as the int 0x00010001 that the parser expects.
		LittleEndian.putShort(buf, offset + 0, (short) 1);
		LittleEndian.putShort(buf, offset + 2, (short) 1);

		System.arraycopy(salt, 0, buf, offset + 4, 16);
		System.arraycopy(encryptedVerifier, 0, buf, offset + 20, 16);
		System.arraycopy(encryptedVerifierHash, 0, buf, offset + 36, 16);
	}

}
