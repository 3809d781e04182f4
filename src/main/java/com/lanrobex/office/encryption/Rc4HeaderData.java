/*
 * Holds the three 16-byte fields that the RC4 header reader and writer share.
 */
package com.lanrobex.office.encryption;

public class Rc4HeaderData {
	public byte[] salt = new byte[16];
	public byte[] encryptedVerifier = new byte[16];
	public byte[] encryptedVerifierHash = new byte[16];
	
}
