package com.lanrobex.office.word.loader;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class FormatDetector {

	public enum FileFormat {
		UNKNOWN, PLAIN_TEXT, DOC, DOCX
	}

	/**
	 * Check the signature of the file header
	 */
	private static FileFormat detectByMagic(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		// Little-endian 32-bit read of the first four bytes. In a file under four bytes read
		// returns -1, so the value never matches.
		int magic = is.read() | (is.read() << 8) | (is.read() << 16) | (is.read() << 24);

		FileFormat fileFormat = FileFormat.UNKNOWN;
		// Any ZIP archive that starts with a local file header is taken as DOCX.
		if (magic == ZipInputStream.LOCSIG)
			fileFormat = FileFormat.DOCX;
		is.close();
		return fileFormat;
	}

	public static FileFormat detect(String mime, String path) throws IOException {
		File file = new File(path);
		// Order: OLE container first, then ZIP signature, then MIME type or extension.
		FileFormat fileFormat = detectFile(file);
		if (fileFormat == FileFormat.UNKNOWN)
			fileFormat = detectFromMime(mime, path);
		return fileFormat;
	}

	public static FileFormat detectFile(File file) throws IOException {
		FileFormat fileFormat = detectOleFile(file);
		if (fileFormat == FileFormat.UNKNOWN)
			fileFormat = detectByMagic(file);
		return fileFormat;
	}

	/**
	 * Is it possibly a microsoft document? The method will load the file in an
	 * ole format, and see whether it is a word document or an encrypted ole
	 * document.
	 */
	private static FileFormat detectOleFile(File aFile) {
		FileFormat fileFormat = FileFormat.UNKNOWN;
		try {
			InputStream str = new FileInputStream(aFile);
			try {
				// A non-OLE file makes the parser throw, which the catch turns into UNKNOWN.
				POIFSFileSystem olefs = new POIFSFileSystem(str);
				fileFormat = detectFromFileSystem(olefs);
			} finally {
				str.close();
			}
			System.gc();
			System.runFinalization();
			System.gc();
		} catch (Exception e) {
			fileFormat = FileFormat.UNKNOWN;
		}
		return fileFormat;
	}

	private static FileFormat detectFromFileSystem(POIFSFileSystem olefs) throws IOException {
		DirectoryNode root = olefs.getRoot();
		FileFormat result = detectFromNode(root);
		// An OLE file without an encrypted package is assumed to be DOC.
		if (result == FileFormat.UNKNOWN) {
			result = FileFormat.DOC;
		}
		return result;
	}

	private static FileFormat detectFromNode(DirectoryNode root) {

		FileFormat result = FileFormat.UNKNOWN;

		try {
			// getEntry throws when the entry is absent. Its presence marks an encrypted DOCX
			// stored inside an OLE container.
			root.getEntry("EncryptedPackage");
			result = FileFormat.DOCX;
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Is the document a plain text file?
	 * 
	 * @param mime
	 *            The mime type of the file.
	 * @param path
	 *            The path of the document file
	 * @return PLAIN_TEXT if the document is a plain text file, else UNKNOWN.
	 */
	private static FileFormat detectFromMime(String mime, String path) {
		FileFormat fileFormat = FileFormat.UNKNOWN;
		// A given MIME type wins over the extension. The ".txt" check is case-sensitive.
		if (mime != null) {
			if ("text/plain".equalsIgnoreCase(mime) || "appl/text".equalsIgnoreCase(mime)) {
				fileFormat = FileFormat.PLAIN_TEXT;
			}
		} else if (path.endsWith(".txt")) {
			fileFormat = FileFormat.PLAIN_TEXT;
		}
		return fileFormat;
	}
}
