/*
 * Carries a picture's raw bytes with its PictureUtils.ImageFormat; PictureUtils.decodePicture
 * reads both to choose a decoder.
 */
package com.lanrobex.picture;

public class PictureData {

	protected byte[] data = null;
	protected PictureUtils.ImageFormat format;
	
	 public byte[] getData() {
		 return data;
	 }
	 
	 public int getFormatCode() {
		 // Throws NullPointerException if setFormat was never called.
		 return format.getValue();
	 }
	 
	 public String getFormatName() {
		 return format.toString();
	 }

	 public void setData(byte[] imgdata) {
		 this.data = imgdata;
	 }
	 
	 public void setFormat(PictureUtils.ImageFormat suffix) {
		 this.format = suffix;
	 }	
}
