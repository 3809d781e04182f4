package com.lanrobex.office.word.docx;

import static org.junit.Assert.assertFalse;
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
 * A small .docx (styles, numbering, a bookmark, a hyperlink, a table, a picture in a run without
 * rPr) loads through TrialState into a DocumentJournal, the way OliveWordOperator opens one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EditApp.class)
public class TrialStateTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadsTextAfterTheTrialNotice() throws Exception {
		File file = folder.newFile("sample.docx");
		try (InputStream in = getClass().getResourceAsStream("/docx/sample.docx");
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
		TempDirectory workDir = TempFiles.openDirectory(folder.newFolder("work").getPath());
		DocumentJournal document = new DocumentJournal(workDir, true);
		TrialState reader = new TrialState();
		document.setImporter(reader);
		assertFalse(reader.attachFile(file));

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
				return null;
			}
		});
		assertTrue(done.await(60, TimeUnit.SECONDS));
		assertNull(error[0]);

		TextDocument text = (TextDocument) document.getEditor();
		String all = text.getTextRange(0, text.length()).toString();
		assertTrue(all, all.startsWith("This is a trial version."));
		int heading = all.indexOf("Heading One");
		int bold = all.indexOf("Bold words\tafter tab");
		int bullet = all.indexOf("Bullet two");
		int cell = all.indexOf("B2");
		int picture = all.indexOf('\ue005');
		int last = all.indexOf("Last paragraph.");
		assertTrue(all, 0 < heading && heading < bold && bold < bullet && bullet < cell
				&& cell < picture && picture < last);
	}
}
