package com.lanrobex.office.encryption;

class Rc4Base {

	private Rc4KeyState state = new Rc4KeyState();
	private byte[] scratch = new byte[1];
	
	/**
	 * RC4 key schedule. The key repeats every keySizeInBytes bytes, so a 5-byte key feeds bytes
	 * 0–4 again and again across the 256 steps.
	 */
	static void initState(byte[] key, int keySizeInBytes, Rc4KeyState rc4Key) {
		byte [] sbox = rc4Key.sbox;
		
		for (int i = 0; i < 256; i++)
			sbox[i] = (byte) i;

		rc4Key.x = 0;
		rc4Key.y = 0;

		int t = 0;
		int keyindex = 0;
		for (int i = 0; i < 256; i++) {
			t = (key[keyindex] & 255) + (sbox[i] & 255) + t;
			t %= 256;

			byte temp = sbox[i];
			sbox[i] = sbox[t];
			sbox[t] = temp;

			keyindex++;
			keyindex %= keySizeInBytes;
		}
	}
	
	/**
	 * XORs the keystream into buf, so encrypting and decrypting are the same call. x and y are
	 * saved so the next call continues the stream.
	 */
	static void crypt(byte [] buf, int offset, int length, Rc4KeyState state) {
		int t;
		// x and y are stored as signed bytes and are masked back to 0–255.
		int i = (state.x)&0xff;
		int j = (state.y)&0xff;
		
		final byte [] box = state.sbox;
		
		for(int k=0;k<length;++k) {
			i = (i + 1) % 256;
			
			j = ((box[i]&255) + j) % 256;

			t = box[i];
			box[i] = box[j];
			box[j] = (byte) t;

			t = ((box[i]&255) + (box[j]&255)) % 256;
			buf[offset + k] ^= box[t]; 

		}
		state.x = (byte) i;
		state.y = (byte) j;
	}
	

	protected Rc4Base() {
		super();
	}

	/**
	 * Runs the keystream over length bytes of buf in place.
	 */
	public void decrypt(byte[] buf, int offset, int length) {
		crypt(buf, offset, length, state);
	}

	protected void setKey(byte[] key, int keySize) {
		initState(key, keySize, state);
	}

	/**
	 * Advances the keystream by numskip bytes.
	 */
	public void skip(int numskip) {
		/*
		 * All we really have to do is crypt
		 * the data.  We can simply discard the output.
		 */
		while (numskip > 0) {
			--numskip;
			decrypt(scratch,0,1);
		}
	}
}
