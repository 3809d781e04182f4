/*
 * Takes the plain text between two document positions and writes the embedded images used by that
 * range to files on external storage. The constructor does all the work at once. It walks the
 * document's character-span tree to find which embedded files the range refers to and copies each
 * one to a file. getText and getImageUris then return the text and the file Uris.
 */
package com.lanrobex.office.word.textnode;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.pieces.PositionListIterator;
import com.lanrobex.office.word.formatting.ElementProperties;

public class ImageExporter {
	private DocumentJournal wordDocument;
	private int startPos;
	private int endPos;

	private Context context;
	private String text;
	private ArrayList<Uri> imageUris;

	public ImageExporter(int startPos, int endPos, DocumentJournal wordDocument, Context context) {
		this.context = context;
		this.startPos = startPos;
		this.endPos = endPos;
		this.wordDocument = wordDocument;
		export();
	}

	/**
	 * Maps the MIME type to a file extension; unknown or unlisted types give an empty extension.
	 */
	private String getImageExtension(EmbeddedFile image) {
		String contentType = "";
		String source = image.getMimeType();
		if ("image/jpeg".equals(source)) {
			contentType = ".jpg";
		} else if ("image/png".equals(source)) {
			contentType = ".png";
		} else if ("image/gif".equals(source)) {
			contentType = ".gif";
		} else if ("image/x-emf".equals(source)) {
			contentType = ".emf";
		} else if ("image/x-wmf".equals(source)) {
			contentType = ".wmf";
		} else if ("image/unknown".equals(source)) {
			contentType = "";
		}
		return contentType;
	}

	public String getSdCardPath() {
		File sdDir = null;
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
		}
		// Null when storage is not mounted, which export treats as having no place to write
		// images.
		return sdDir == null ? null : sdDir.toString();
	}

	public String getText() {
		return text;
	}

	public ArrayList<Uri> getImageUris() {
		return imageUris;
	}

	private void export() {
		ArrayList<Uri> imagePathList = new ArrayList<Uri>();
		TextDocument doc = (TextDocument) wordDocument.getEditor();
		CharSequence textSeq = doc.getTextRange(startPos, endPos - startPos);
		String text = textSeq.toString();
		boolean[] embeddedUsed = new boolean[wordDocument.getEmbeddedCount()];
		PositionListIterator iterator = doc.charSpanTree.iterator(startPos);
		// Spans are walked from startPos until one starts at or past endPos, marking every
		// embedded index that a span's property names.
		int index = endPos;

		int currentlocation = -1;

		// property 121 holds the index of an embedded image
		do {
			int expectedPos = iterator.currentPosition();
			if (expectedPos >= index) {
				// The span reached at the end is still read once unless the previous span began at
				// endPos-1 or later; e.g. with endPos 10, a previous span at 5 means that span is
				// read, and one at 9 means it is not.
				if (currentlocation < index - 1) {
					ElementProperties props = (ElementProperties) iterator.next();
					int resourceIndex = props.getInt(121, -1);

					if (resourceIndex != -1) {
						embeddedUsed[resourceIndex] = true;
					}
				}
				break;
			}
			ElementProperties props = (ElementProperties) iterator.next();
			int resourceIndex = props.getInt(121, -1);
			if (resourceIndex != -1) {
				embeddedUsed[resourceIndex] = true;
			}
			currentlocation = expectedPos;

		} while (iterator.hasNext());
		for (int i = 0; i < embeddedUsed.length; i++) {
			if (embeddedUsed[i] && getSdCardPath() != null) {

				EmbeddedFile ebd = wordDocument.getEmbedded(i);
				// Each image goes to a fixed subdirectory of the storage root, named temp plus its
				// embedded index plus the extension, so a later export overwrites the file for the
				// same index.
				String s = getSdCardPath() + "/OliveTestFile" + "/temp" + i
						+ getImageExtension(ebd);
				Uri imagePath = null;
				try {
					File file = new File(s);
					FileOutputStream fos = new FileOutputStream(file);
					InputStream in = ebd.openStream();
					// A null stream leaves an empty file that is not listed, and that embedded
					// file keeps its flags.
					if (in != null) {
						byte[] buf = new byte[4096];
						int len;
						while ((len = in.read(buf)) != -1) {
							fos.write(buf, 0, len);
						}
						fos.flush();
						in.close();
						imagePath = Uri.fromFile(file);
						imagePathList.add(imagePath);
						wordDocument.clearFlags(i);
					}
					fos.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		// The local text shadows the field, and both fields are set only after every image has
		// been handled.
		this.text = text;
		this.imageUris = imagePathList;

	}

}
