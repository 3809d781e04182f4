package com.lanrobex.office.encryption;

import com.lanrobex.office.error.FormatRuntimeException;
import com.lanrobex.office.error.IoRuntimeException;

/**
 * Block keys come from block numbers, so callers must pass buffers that start on a 512-byte block
 * boundary.
 */
public class Rc4Decryptor {
	private Rc4Cipher cipher;

	public Rc4Decryptor(String password, Rc4EncryptionHeader header,
			boolean checkPassword) throws IoRuntimeException, FormatRuntimeException {
		cipher = new Rc4Cipher(password, header, checkPassword);
	}
	
	/**
	 * Decrypt a buffer in 512 byte chunks starting at the beginning of the block.
	 * On each 512 byte boundary, this method calls initBlockKey.
	 * The first length bytes are restored to their original content afterwards.
	 */
	public void decrypt(byte[] buf, int length) {
		// The copy is taken first because the whole buffer is decrypted in place from byte 0. A
		// length of 0 or less skips both the copy and the restore.
		byte[] temp = null;
		if(length>0)
		{
		    temp = new byte [length];
		    System.arraycopy(buf, 0, temp, 0, length);
		}
		int pos = 0;
		int blockNumber = 0;
		// Each 512-byte block is rekeyed from its block number, so a short final block starts a
		// fresh keystream too.
		while(true) {
			if((buf.length-pos) == 0) {
				// restore the first length bytes from the copy
				if(length>0)
					System.arraycopy(temp, 0, buf, 0, length);
				return;
			}
			
			int size = 512;
			if((buf.length-pos)<size)
				size = buf.length-pos;
			
			cipher.initBlockKey(blockNumber);
			
		    for (int i=0;i<size;++i) {
		    	cipher.decrypt(buf,pos + i, 1);
		    }
		    pos += size;
		    blockNumber++;
		}	
	}
}
