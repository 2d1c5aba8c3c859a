/*
 * Small file helpers: readFileToString reads a whole file through FileReader (platform default
 * charset) in 8192-character chunks and returns its text. On any failure it returns null.
 * closeQuietly closes a Closeable if it is non-null. Both send exceptions to handleError, whose
 * body is empty, so nothing is logged or rethrown.
 */
package com.bravavik.android.util;

import java.io.CharArrayWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class FileUtils {
    public static String readFileToString(File file) {
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            char[] chars = new char[8192];
            CharArrayWriter writer = new CharArrayWriter();
            int nRead;
            // read returns -1 at end of file, which ends the loop; an empty file yields an empty
            // string.
            while ((nRead = reader.read(chars)) > 0) {
                writer.write(chars, 0, nRead);
            }
            return writer.toString();
        } catch (Exception e) {
            handleError(e);
        } finally {
            // Runs on success too, so the reader is closed before the read text is returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    handleError(e);
                }
            }
        }
        // Reached only when opening or reading threw an exception.
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            handleError(e);
        }
    }

    public static void handleError(Throwable error) {

    }
}
