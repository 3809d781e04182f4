/*
 * Text record on the ImageRecord base at two units per pixel. Unless the base already holds a
 * string, it decodes the record's raw bits as UTF-16 little-endian.
 */
package com.lanrobex.wmf.objects;

import com.lanrobex.metafile.emf.objects.image.ImageRecord;

import java.io.UnsupportedEncodingException;

public class UnicodeString extends ImageRecord {
    @Override
    protected int getBitsPerPixel() {
        return 2;
    }


    @Override
    public String getString(){
        String str;
        if(super.getString() == null){
            try{
                str = new String(getBits(), "UTF-16LE");
            }catch(UnsupportedEncodingException ex){
                // Runs only if UTF-16LE is unavailable, which every Java platform must support.
                // This fallback decodes with the platform default charset.
                str = new String(getBits());
            }
        }else{
            str = super.getString();
        }
        return str;
    }
}
