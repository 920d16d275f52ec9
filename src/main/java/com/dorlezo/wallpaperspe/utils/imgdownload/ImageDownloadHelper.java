package com.dorlezo.wallpaperspe.utils.imgdownload;

import android.os.Environment;
import android.util.Log;

import com.dorlezo.wallpaperspe.model.Consts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the picture a descriptor names: a download is kept under Consts.ATTACHMENTS_FOLDER, every
 * other operation's picture goes to its TEMP folder, which HomeActivity empties at each launch.
 */
public class ImageDownloadHelper {

  private static final String TAG = "ImageDownloadHelper";

  /**
   * On success the descriptor's file uri is the saved file's path; it stays unset when the
   * download fails. Throws InterruptedException when the downloading thread is interrupted.
   */
  public static void DownloadFromUrl(ImageLoaderDescriptor descriptor, String fileName) throws InterruptedException {
    String folder = Environment.getExternalStorageDirectory() + Consts.ATTACHMENTS_FOLDER;
    if (descriptor.getOperationCode() != ImageLoaderDescriptor.CODE_DOWNLOAD) {
      folder += Consts.TEMP_FOLDER;
    }
    File dir = new File(folder);
    // The result is ignored; an existing folder is fine.
    dir.mkdirs();
    File file = new File(dir, fileName);

    try {
      // The URL may also be a file: URI, which copies a local picture.
      InputStream in = new URL(descriptor.getImageUrl()).openStream();
      OutputStream out = new FileOutputStream(file);
      try {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
          // Checked once per buffer. interrupted() clears the flag, and the exception leaves after
          // both streams close.
          if (Thread.interrupted()) {
            throw new InterruptedException();
          }
          out.write(buffer, 0, count);
        }
      } finally {
        out.close();
        in.close();
      }
      // Set only after the whole copy is written and closed.
      descriptor.setFileUri(file.getAbsolutePath());
    } catch (IOException e) {
      // On failure the file uri stays unset, and whatever was written stays in the folder.
      Log.e(TAG, "download failed: " + descriptor.getImageUrl(), e);
    }
  }
}
