/*
 * Turns a serialized blip record into PictureData. It peeks at the record type, lets the matching
 * atom parse the bytes, and tags the extracted image with a format. Types it does not handle yield
 * null, so callers must check the result.
 */
package com.lanrobex.image2;

import com.lanrobex.core.escher.data.BitmapBlip;
import com.lanrobex.escher.atoms.CompressedBlipAtom;
import com.lanrobex.escher.atoms.UnknownDataAtom;
import com.lanrobex.escher.atoms.WmfBlipAtom;
import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.io.StreamReader;
import com.lanrobex.picture.PictureData;
import com.lanrobex.picture.PictureUtils.ImageFormat;

import java.io.IOException;

public class PictureDecoder {
	public static PictureData decode(byte[] src) throws IOException{
		PictureData pic=new PictureData();
		StreamReader reader=new StreamReader(src);
		byte[] data;
		short type=0;
		// Skips the options short; the second short is the record type.
		reader.readShort();
		type+=reader.readShort();
		// Rewinds to the start so that each atom's readRecord sees the full header.
		reader.offset-=4;
		switch(type){
			case -4070:
				AtomRecordService atom1=new CompressedBlipAtom();
					atom1.readRecord(reader);
					data=((CompressedBlipAtom)atom1).getData();
					pic.setFormat(ImageFormat.EMF);
					pic.setData(data);
				break;
			case -4069:
				AtomRecordService atom2=new WmfBlipAtom();
					atom2.readRecord(reader);
					data=((WmfBlipAtom)atom2).getData();
					pic.setFormat(ImageFormat.WMF);
					pic.setData(data);
				break;
			// This type returns null, the same as the default case.
			case -4068:
				pic=null;
				break;
			// The three bitmap cases share one path: UnknownDataAtom parses the record and its
			// getAtom result is cast to BitmapBlip. They differ only in the format tag.
			case -4067:
				AtomRecordService atom3=new UnknownDataAtom();
					atom3.readRecord(reader);
					data=((BitmapBlip)atom3.getAtom()).getImageData();
					pic.setFormat(ImageFormat.JPEG);
		    		pic.setData(data);
				break;
			case -4066:
				AtomRecordService atom4=new UnknownDataAtom();
					atom4.readRecord(reader);
					data=((BitmapBlip)atom4.getAtom()).getImageData();
					pic.setFormat(ImageFormat.PNG);
		    		pic.setData(data);
				break;
			case -4065:
				AtomRecordService atom5=new UnknownDataAtom();
					atom5.readRecord(reader);
					data=((BitmapBlip)atom5.getAtom()).getImageData();
					pic.setFormat(ImageFormat.DIB);
					pic.setData(data);
				break;
			default:
				pic=null;
				break;
		}
		return pic;
	}
}
