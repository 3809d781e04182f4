package com.lanrobex.office.word.reader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrobex.edit.EditApp;
import com.lanrobex.office.word.model.LoadCallback;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.textnode.DocumentJournal;
import com.lanrobex.tempfiles.TempDirectory;
import com.lanrobex.tempfiles.TempFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An RC4-protected .doc (made by LibreOffice, password "secret") loads through
 * BinaryDocumentLoader into a DocumentJournal, the way OliveWordOperator opens one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EditApp.class)
public class BinaryDocumentLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DocumentJournal document;

	private Throwable load(final String password) throws Exception {
		File file = folder.newFile("sample-protected.doc");
		try (InputStream in = getClass().getResourceAsStream("/doc/sample-protected.doc");
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
		TempDirectory workDir = TempFiles.openDirectory(folder.newFolder("work").getPath());
		document = new DocumentJournal(workDir, true);
		BinaryDocumentLoader reader = new BinaryDocumentLoader();
		document.setImporter(reader);
		assertTrue("needs a password", reader.attachFile(file));

		final CountDownLatch done = new CountDownLatch(1);
		final Throwable[] error = new Throwable[1];
		reader.loadDocument(workDir, document.getHelper(), new LoadCallback() {
			public void finishedWithError(Throwable throwable) {
				error[0] = throwable;
				done.countDown();
			}

			public boolean finished() {
				done.countDown();
				return true;
			}

			public void canceled() {
				done.countDown();
			}

			public String providePassword() {
				return password;
			}
		});
		assertTrue(done.await(60, TimeUnit.SECONDS));
		return error[0];
	}

	@Test
	public void opensWithItsPassword() throws Exception {
		assertNull(load("secret"));
		TextDocument text = (TextDocument) document.getEditor();
		String all = text.getTextRange(0, text.length()).toString();
		assertTrue(all, all.startsWith("This is a trial version."));
		int heading = all.indexOf("Lamp report");
		int bold = all.indexOf("bold words");
		int bullet = all.indexOf("Second bullet");
		int cell = all.indexOf("Cell four");
		int last = all.indexOf("picture line");
		assertTrue(all, 0 < heading && heading < bold && bold < bullet && bullet < cell && cell < last);
	}

	@Test
	public void wrongPasswordDoesNotOpen() throws Exception {
		assertNotNull(load("wrong"));
		TextDocument text = (TextDocument) document.getEditor();
		assertTrue(text.getTextRange(0, text.length()).toString().indexOf("Lamp report") < 0);
	}
}
