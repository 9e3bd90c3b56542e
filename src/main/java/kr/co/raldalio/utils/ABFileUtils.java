package kr.co.raldalio.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** File helpers of the capture library. */
public final class ABFileUtils {

    private ABFileUtils() {
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createDirectory(String path) {
        return new File(path).mkdirs();
    }

    public static boolean removeFile(String path) {
        return new File(path).delete();
    }

    public static boolean removeDirectory(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    removeDirectory(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean copy(String source, String target) {
        try {
            Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveImageFile(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
