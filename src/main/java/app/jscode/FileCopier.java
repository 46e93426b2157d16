/*
 * Copies a file or an input stream to a destination file and creates missing parent folders.
 * Success is reported as a boolean, and failures are logged under one tag.
 */
package app.jscode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.sdk.Logger2;

/**
 * File copy helpers of the js code update.
 */
public class FileCopier {
    private static final String TAG = "pvardp";

    public static boolean copyFile(File src, File dst) {
        try {
            // A failure to open src is caught here. Once the stream is open, copyStream owns it
            // and closes it.
            return copyStream(new FileInputStream(src), dst);
        } catch (IOException e) {
            Logger2.logError(TAG, "copyFile failed: " + e);
            return false;
        }
    }

    /**
     * Creates the parent folders of dst and always closes the stream.
     */
    public static boolean copyStream(InputStream in, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked, so a failure shows up as an IOException when dst
            // is opened.
            parent.mkdirs();
        }
        // Binding in as a resource closes it even when opening dst throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            Logger2.logError(TAG, "copyStream failed: " + e);
            return false;
        }
    }
}
