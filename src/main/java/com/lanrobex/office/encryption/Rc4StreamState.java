/*
 * Keeps one RC4 state per stream, rekeyed per block from the Rc4DecryptInfo digest. Decrypting
 * advances the keystream, so calls must follow byte order.
 */
package com.lanrobex.office.encryption;

public class Rc4StreamState {
	private Rc4KeyState state = new Rc4KeyState();  
	private Rc4DecryptInfo decryptInfo;
	
	public Rc4StreamState(Rc4DecryptInfo pdb) {
		this.decryptInfo = pdb;
	}
	
	public void decryptBuffer(byte[] buf) {
		decrypt(buf, 0, buf.length);
	}

	public void decrypt(byte[] buf, int offset, int length) {
		Rc4Base.crypt(buf, offset, length, state);
	}

	public void initBlockKey(int block_number) {
		EncryptionUtil.initRc4Key(
				block_number, 
				this.state, 
				decryptInfo.digest(), 
				decryptInfo.getKeyBits());
	}

	/**
	 * Moves the keystream forward one byte at a time, so the cost grows with the distance skipped.
	 */
	public void skipBytes(long numskip) {
		//Only used in the 'skip' and 'reset methods.
		byte scratch[] = new byte[1];
		
		while (numskip > 0) {
			--numskip;
			decrypt(scratch,0,1);
		}
	}

}
