/*
 * Reads, writes and deletes files by path, reporting failure through null, false or -1 instead of
 * exceptions.
 */
package app.ticket;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {
    /**
     * Returns null when the file is missing, empty or cannot be opened; the size comes from
     * available() and a single read fills the buffer.
     */
    public static byte[] readBytes(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        FileInputStream fin = null;
        byte[] buffer = null;
        try {
            fin = new FileInputStream(path);
            int len = fin.available();
            if (len > 0) {
                buffer = new byte[len];
                fin.read(buffer, 0, len);
            }
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * For a directory, deletes its direct entries but not the directory itself, and a subdirectory
     * that still has contents stays. Returns 0 for a directory or an existing file whatever delete
     * reports, and -1 when the path does not exist.
     */
    public static int deletePath(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            return 0;
        } else if (file.exists()) {
            file.delete();
            return 0;
        } else {
            System.err.println("File is not exist.");
            return -1;
        }
    }

    /**
     * Creates or truncates the file; an empty array leaves an empty file and still returns true.
     */
    public static boolean writeBytes(String path, byte[] data) {
        if (path.length() < 1 || data == null) {
            return false;
        }
        boolean result = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            if (data.length > 0) {
                fos.write(data, 0, data.length);
            } else {
                fos.write(data);
            }
            fos.flush();
            fos.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
}
