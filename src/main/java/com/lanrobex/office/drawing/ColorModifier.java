package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.util.IntHolder;
import android.graphics.Color;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// Applies the tint, shade and alpha color transformations to a color value

public class ColorModifier extends TagHandler {
	/**
	 * Shared with the ColorHandler that created it; every change shows up in the value that
	 * handler stores.
	 */
	IntHolder color;

	public ColorModifier (IntHolder listener){
		color=listener;
	}

	/**
	 * Sets only the alpha byte. val is in thousandths of a percent, and (i<<3)/3125 maps 100000 to
	 * 256 and 50000 to 128.
	 */
	public void applyAlpha(OOXMLParser parser, Attributes atts) {
		String v=getAttribute(atts, "val", parser);
		if(v!=null) {
			int i=Integer.parseInt(v);
			// With 100000 the result is 256, so it is held at 255 to fit the alpha byte.
			int a=Math.min(255,(i<<3)/(3125));
			color.value=(a<<24)|(color.value&0xFFFFFF);
		}
	}

	@Override
	public OOXMLNamespace getNamespace(OOXMLParser parser) {
		return parser.getNamespace(-1000);
	}

	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes atts) throws SAXException {
		String ln=this.getLocalName(uri, parser);

		// Each transform is applied from its attributes and its element is then skipped, as are
		// unknown transforms, so their content is never read.
		if(ln.compareTo("tint")==0) {
			applyTint(parser,atts);
			parser.skipElement();
			return;
		}

		if(ln.compareTo("shade")==0) {
			applyShade(parser,atts);
			parser.skipElement();
			return;
		}

		if(ln.compareTo("alpha")==0){
			applyAlpha(parser,atts);
			parser.skipElement();
			return;
		}

		parser.skipElement();
	}

	/**
	 * Scales each RGB channel by val/100000 in 1/256 steps and keeps alpha. For example 50000
	 * gives 128, and red 200 becomes 200*128>>8 = 100.
	 */
	public void applyShade(OOXMLParser parser,Attributes atts){
		String v = getAttribute(atts,"val",parser);
		if(v!=null){
			int i=Integer.parseInt(v);
			int shadeAmount=((i<<3)/(3125));

			int cin=color.value;
			int newRed=(Color.red(cin)*shadeAmount)>>8;
			int newGreen=(Color.green(cin)*shadeAmount)>>8;
			int newBlue=(Color.blue(cin)*shadeAmount)>>8;

			int alpha=Color.alpha(cin);
			color.value=Color.argb(alpha,newRed,newGreen,newBlue);
		}
	}

	public void applyTint(OOXMLParser parser,Attributes atts){
		String v=this.getAttribute(atts,"val",parser);
		if(v!=null){
			int i=Integer.parseInt(v);
			// Note that value above is thousandths of a percentage where 100000 is 100%
			int desaturateAmount=((i<<3)/(3125));

			// Now we need to add in a grayscale amount
			int grayScale=0x100-desaturateAmount;
			int scaledGray=grayScale*0xFF;

			int cin=color.value;
			int newRed=((Color.red(cin)*desaturateAmount)+scaledGray)>>8;
			int newGreen=((Color.green(cin)*desaturateAmount)+scaledGray)>>8;
			int newBlue=((Color.blue(cin)*desaturateAmount)+scaledGray)>>8;
			int alpha=Color.alpha(cin);
			color.value=Color.argb(alpha,newRed,newGreen,newBlue);
		}
	}
}
