/*
 * Reads the header's size and bounding rectangle from the stream, skips any remaining header
 * bytes, and reports a fixed polygon fill mode of 0.
 */
package com.lanrobex.h.emf;

import android.graphics.Rect;

import com.lanrobex.metafile.playback.BoundedObject;
import com.lanrobex.h.reader.Constants;

import java.io.IOException;

public class EmfHeader implements BoundedObject, Constants {
   private Rect bounds;

   public EmfHeader(EmfInputStream stream) throws IOException, IllegalArgumentException {
      int size = stream.readUnsignedInt32AsInt();
      this.bounds = stream.readRect();

      // consume whatever remains of the header record
      if(24 < size) {
         // With size 100, 76 bytes are skipped; a size of 24 or less skips nothing.
         stream.skip(size - 24);
      }

   }

   @Override
   public Rect getBounds() {
      return this.bounds;
   }

   @Override
   public int getPolyFillMode() {
      return 0;
   }
}
