package com.lanrobex.office.word.reader;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.ole.SeekableOutput;
import com.lanrobex.office.encryption.Rc4Cipher;

import java.io.IOException;

/**
 * An output stream that encrypts the written data block by block, leaving a
 * number of plain text bytes at the start of the stream.
 */
class EncryptedOutputStream extends OleOutputStream {
  private Rc4Cipher cipher;
  private byte[] buffer = new byte[512];
  private int plainLength; // Number of plain text bytes in the beginning of the stream

  public EncryptedOutputStream(SeekableOutput wrapped, Rc4Cipher.Rc4Key cryptInfo, int plainLength) {
    super(wrapped);
    // The plain prefix must lie inside the first block, because block 0 is the only one that skips
    // it.
    if (plainLength >= 512 || cryptInfo == null) {
      throw new AssertionError();
    }
    this.plainLength = plainLength;
    cipher = new Rc4Cipher(cryptInfo);
    cipher.initBlockKey(0);
  }

  @Override
  public void seek(ByteStream.SeekOrigin origin, int pos) throws IOException {
    super.seek(origin, pos);
    long position = position();
    // Position 1300 gives block 2 (1300 >> 9) and an offset of 276 inside it, which the cipher
    // skips so its keystream matches the byte.
    int block = (int)(position >> 9);
    cipher.initBlockKey(block);
    int blockOffset = (int)position & 0x1ff;
    cipher.skip(blockOffset);
  }

  @Override
  protected void writeRaw(byte[] buf, int offset, int length) throws IOException {
    int position = (int)position();
    if (position < plainLength) {
      // Write some plain text bytes.
      int unenc = plainLength - position;
      if (unenc > length) {
        unenc = length;
      }
      // Plain bytes still advance the cipher so the bytes after them are encrypted at the right
      // offset.
      cipher.skip(unenc);
      super.writeRaw(buf, offset, unenc);
      offset += unenc;
      position += unenc;
      length -= unenc;
    }
    while (length > 0) {
      // Each chunk stops at the next 512-byte boundary, so a chunk never spans two cipher blocks.
      int blockLimit = 512 - ((position & 0x1ff));
      int chunk = length >= blockLimit ? blockLimit : length;
      System.arraycopy(buf, offset, buffer, 0, chunk);
      cipher.decrypt(buffer, 0, chunk);
      super.writeRaw(buffer, 0, chunk);
      offset += chunk;
      position += chunk;
      length -= chunk;
      // A filled block leaves the position on a boundary, where the cipher is rekeyed for the next
      // block number.
      if (chunk == blockLimit) {
        if ((position & 0x1ff) != 0) {
          throw new AssertionError();
        }
        int block = position >> 9;
        cipher.initBlockKey(block);
      }
    }
  }
}
