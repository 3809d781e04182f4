/*
 * Copies an input stream to an output stream on a BackgroundLoader thread, with the progress bar
 * shown during the copy. Afterwards it hides the bar and closes the output, the input and, when
 * given, the zip file. This cleanup runs on both success and failure. Any exception is then
 * rethrown so that run reports it through onError.
 */
package com.lanrobex.office.stream;

import com.lanrobex.office.MsProgressBar;
import com.lanrobex.office.loader.BackgroundLoader;
import com.lanrobex.office.loader.LoaderListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

/**
 * 在后台线程中把输入流复制到输出流
 * 
 * 
 */
public class StreamCopyTask extends BackgroundLoader {

  InputStream input;

  ZipFile zipFile;

  OutputStream output;

  MsProgressBar progress;


  public StreamCopyTask(
      InputStream input,
      ZipFile zipFile,
      OutputStream output,
      LoaderListener listener,
      MsProgressBar progress) {
    super(listener);
    this.input = input;
    this.zipFile = zipFile;
    this.output = output;
    this.progress = progress;
  }


  public void doWork() throws Exception {
    if (progress != null) {
      progress.showProgress();
    }

    // The loop copies in 8 KiB chunks, and only the count each read returns is written. For
    // example, a final read of 100 bytes writes just 100.
    final int BUFFER_SIZE = 8 * 1024;

    byte[] buffer = new byte[BUFFER_SIZE];
    int len = 0;
    try {
      while ((len = input.read(buffer)) != -1) {

        output.write(buffer, 0, len);
      }

      if (progress != null) {
        progress.hideProgress();
      }
      output.close();
      input.close();

      if (zipFile != null) {
        zipFile.close();
      }
    } catch (Exception e) {
      if (progress != null) {
        progress.hideProgress();
      }
      output.close();
      input.close();

      if (zipFile != null) {
        zipFile.close();
      }
      // Rethrown after cleanup so BackgroundLoader.run delivers it to the listener's onError.
      throw e;
    }
  }
}
