/*
 * Parses CryptoAPI RC4 encryption info in stream order: version, flags, header, then verifier. It
 * throws unless the algorithm is RC4 with SHA-1, the provider type is 1 and the key size is 40 to
 * 128 bits.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.error.DocumentRuntimeException;
import com.lanrobex.office.error.IoRuntimeException;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;

public class Rc4CapiInfo {
	private EncryptionVerifier verifier;
	private CryptoHeader header;
	private int keySize;

	protected static void checkFlags(int flags) throws DocumentRuntimeException {
		// Only the CryptoAPI, external and AES bits count, and after masking they must equal
		// exactly the CryptoAPI bit. For example, 0x24 keeps the AES bit and fails the last check.
		flags &= (CryptoHeader.FLAG_CRYPTOAPI|CryptoHeader.FLAG_EXTERNAL|CryptoHeader.FLAG_AES);
		
		if(flags == CryptoHeader.FLAG_EXTERNAL)
			throw new IoRuntimeException();
		
		if((flags & CryptoHeader.FLAG_EXTERNAL) != 0)
			throw new DocumentRuntimeException();
		
		if(flags != CryptoHeader.FLAG_CRYPTOAPI)
			throw new IoRuntimeException();
	}
	
	public Rc4CapiInfo(InputStream is) throws IOException, DocumentRuntimeException  {

		int vMajor = LittleEndian.readShort(is);
		int vMinor = LittleEndian.readShort(is);
		
		// The format gives versions 2.2, 3.2 and 4.2.
		if(vMajor < 2 || vMajor > 4 || vMinor != 2)
			throw new IoRuntimeException();
		
		checkFlags(LittleEndian.readInt(is));

		header = new CryptoHeader(is);
		
		checkFlags(header.getFlags());
		
		if(header.getAlgId() != CryptoHeader.RC4_ALG_ID)
			throw new IoRuntimeException();

		if(header.getAlgIdHash() != CryptoHeader.SHA1_HASH_ID)
			throw new IoRuntimeException();
		
		keySize = header.getKeySize();
		// A zero key size means 40 bits. After that the size must be a multiple of 8, so 56 passes
		// while 44 does not.
		if(keySize == 0 )
			keySize = 40;
		
		if(keySize <40 || keySize > 128 || (keySize&0x7) != 0) {
	        throw new IoRuntimeException();
	    }

		if(header.getProviderType() != 1)
			throw new IoRuntimeException();
		
		verifier = new EncryptionVerifier( is, 160>>3 );
	}
	
	int getKeySize() {
		return keySize;
	}

	CryptoHeader getHeader() {
		return header;
	}
	
	EncryptionVerifier getVerifier() { 
		return verifier;
	}

}
