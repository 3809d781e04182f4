/*
 * Reads text through the ImageRecord base at one unit per pixel. Unless the base already holds a
 * string, it decodes the record's raw bits as US-ASCII.
 */
package com.lanrobex.wmf.objects;

import com.lanrobex.metafile.emf.objects.image.ImageRecord;

import java.io.UnsupportedEncodingException;

public class AsciiString extends ImageRecord {
    @Override
    protected int getBitsPerPixel() {
        return 1;
    }

    @Override
    public String getString(){
        String str;
        if(super.getString() == null){
            try{
                // Every Java platform must support US-ASCII, so the catch branch below does not
                // run on a conforming runtime.
                str = new String(getBits(), "US-ASCII");
            }catch(UnsupportedEncodingException ex){
                ex.printStackTrace();
                str = super.getString();
            }
        }else{
            str = super.getString();
        }

        return str;
    }
}
