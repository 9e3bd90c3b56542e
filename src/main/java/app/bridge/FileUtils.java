package app.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;

import app.config.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * Computed once at class load from the shared external storage root.
     */
    public static final String mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media";
    public static final String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Filled at class load by running the mount command and waiting for it, so the first use of
     * this class pays for that process.
     */
    public static HashSet<String> extSdCardPaths = getExternalMounts();

    /**
     * Returns null when the asset cannot be opened, because readAll returns null for a null
     * stream.
     */
    public static byte[] readAssetBytes(Context ctx, String path) {
        byte[] content = null;
        InputStream is = FileUtils.openAsset(ctx, path);
        content = readAll(is);
        return content;
    }

    public static byte[] readFileBytes(String path) {
        byte[] content = null;
        try {
            // A file named path plus .enc takes priority over the plain file; an exception from
            // either read leaves the result null.
            if(isEncryptedFile(path)) {
                File file = new File(path+".enc");
                content = new CryptoHelper().decryptFileBytes(file);
            } else {
                content = FileUriUtil.readFileBytes(path);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Copies the stream through an 8 KiB buffer and closes it on success; returns null for a null
     * stream or when reading throws.
     */
    public static byte[] readAll(InputStream is) {
        if (is == null) {
            return null;
        }
        byte[] buf = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int offset = -1;
        try {
            while ((offset = is.read(b, 0, b.length)) != -1) {
                baos.write(b, 0, offset);
            }
            baos.flush();
            buf = baos.toByteArray();
            is.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf;
    }

    public static HashSet<String> getExternalMounts() {
        LogUtil.fileLog("IOUtils", "call getExternalMounts");
        // Case-insensitive match for lines that mention vold, then one of the listed filesystem
        // types, then rw, in that order.
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String s = "";
        HashSet<String> out = new HashSet<String>();
        try {
            final Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            process.waitFor();
            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                s = s + new String(buffer, 0, read);
            }
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final String[] lines = s.split("\n");
        // Example: the line "/dev/block/vold/179:1 /mnt/ext_sd vfat rw 0 0" matches; its first
        // slash token contains vold and is skipped, so only /mnt/ext_sd is added. Lines containing
        // asec are always skipped.
        for (String line : lines) {
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches(reg)) {
                    String[] parts = line.split(" ");
                    for (String part : parts) {
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold")) {
                                out.add(part);
                            }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Replaces an app://, doc:// or ext:// scheme with the matching base directory.
     *
     * @param uriStr ex: doc://apps/appId
     * @return ex: the internal directory followed by /apps/appId
     */
    public static String resolvePath(String uriStr) {
        String[] schemes = {"app://", "doc://", "ext://"};
        String[] paths = new String[3];
        paths[0] = "file:///android_asset";
        paths[1] = AppConfig.getInstance().getInternalDir();
        paths[2] = AppConfig.getInstance().getExternalDir();

        String path = uriStr.replace("\\/", "/");
        String sep = File.separator;
        if (uriStr.startsWith(sep)) {
            path = path.substring(sep.length());
        }

        for (int i = 0; i < schemes.length; i++) {
            String scheme = schemes[i];
            if (path.startsWith(scheme)) {
                sep = AppConfig.getInstance().getInternalDir();
                sep = File.separator;
                String stripped = path.substring(scheme.length());
                if (stripped.length() != 0) {
                    path = paths[i] + sep + confineToBase(stripped);
                } else {
                    path = paths[i];
                }
                break;
            }
        }
        return path;
    }

    /**
     * Resolves "." and ".." segments of a relative path without going above its start.
     */
    private static String confineToBase(String relative) {
        // Segments are processed left to right: ".." drops the last kept segment and is ignored
        // when none is kept, and "." is dropped. Example: "a/../../b/./c" gives "b/c", and
        // "/x/y/.." keeps its leading slash and gives "/x".
        boolean rooted = relative.startsWith("/");
        // The -1 limit keeps empty segments, so "a//b" and a trailing slash survive unchanged.
        String[] segments = (rooted ? relative.substring(1) : relative).split("/", -1);
        ArrayList<String> kept = new ArrayList<String>();
        for (String segment : segments) {
            if ("..".equals(segment)) {
                if (!kept.isEmpty()) {
                    kept.remove(kept.size() - 1);
                }
            } else if (!".".equals(segment)) {
                kept.add(segment);
            }
        }
        StringBuilder sb = new StringBuilder();
        if (rooted) {
            sb.append("/");
        }
        for (int i = 0; i < kept.size(); i++) {
            if (i > 0) {
                sb.append("/");
            }
            sb.append(kept.get(i));
        }
        return sb.toString();
    }

    /**
     * Turns a scheme URI or link path into a real path; allowed paths are returned unchanged.
     *
     * @param uriStr ex: doc://apps/appId, media://..., /ext.link/...
     * @return the resolved path
     */
    public static String resolveUri(Context context, String uriStr) {

        // Paths already under an allowed base are returned as is; everything else goes through the
        // first matching branch below, in this order.
        if (!isAllowedPath(context, uriStr)) {
            if(isKnownUri(uriStr)) {
                uriStr = resolvePath(uriStr);
            } else if(isMediaUri(uriStr)){
                uriStr = mediaPath + confineToBase(uriStr.replace("media://", ""));
            } else if (isExtLink(uriStr)) {
                String path = uriStr.replace("/ext.link", "");
                uriStr = "ext://"+path;
                uriStr = resolvePath(uriStr);
            } else if (isMediaLink(uriStr)) {
                String path = uriStr.replace("/media.link", "");
                // Example: "/media.link/pics/a.jpg" becomes the media folder followed by
                // "/pics/a.jpg".
                uriStr = mediaPath + confineToBase(path);
            } else {
                if (!uriStr.isEmpty() && uriStr.startsWith("/")) {
                    uriStr = uriStr.substring(1);
                }
                uriStr = "doc://" + uriStr;
                uriStr = resolvePath(uriStr);
            }
        }
        return uriStr;
    }

    /**
     * Replaces a known base directory with its link form and ensures a leading slash.
     *
     * @param path a real path
     * @return the path relative to the internal directory, or with /ext.link, app:// or /media.link
     */
    public static String toStoragePath(String path) {
        // The internal directory is checked before the external one, so a path under both gets the
        // internal form. Example: the internal directory plus "/apps/x" becomes "/apps/x".
        if (path.startsWith(AppConfig.getInstance().getInternalDir())) {
            path = path.replace(AppConfig.getInstance().getInternalDir(), "");
        } else if (path.startsWith(AppConfig.getInstance().getExternalDir())) {
            path = path.replace(AppConfig.getInstance().getExternalDir(), "/ext.link");
        } else if (path.startsWith("file:///android_asset")) {
            path = path.replace("file:///android_asset", "app://");
        } else if (path.startsWith(mediaPath)) {
            path = path.replace(mediaPath, "/media.link");
        }
        // Any run of four slashes is reduced to two.
        path = path.replace("////", "//");
        if (!path.startsWith("/")) {
            path = File.separator + path;
        }
        return path;
    }

    /**
     * Replaces a known base directory with its scheme.
     *
     * @param path a real path
     * @return the path with doc://, ext://, app:// or media://
     */
    public static String toUriScheme(String path) {
        if (path.startsWith(AppConfig.getInstance().getInternalDir())) {
            path = path.replace(AppConfig.getInstance().getInternalDir(), "doc://");
        } else if (path.startsWith(AppConfig.getInstance().getExternalDir())) {
            path = path.replace(AppConfig.getInstance().getExternalDir(), "ext://");
        } else if (path.startsWith("file:///android_asset")) {
            path = path.replace("file:///android_asset", "app://");
        } else if (path.startsWith(mediaPath)) {
            path = path.replace(mediaPath, "media://");
        }
        path = path.replace("////", "//");
        return path;
    }

    public static InputStream openAsset(final Context context, final String path)
    {
        InputStream is = null;
        String p = path;

        if (path.startsWith("file:///android_asset")) {
            p = path.substring("file:///android_asset".length());
        }
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        AssetManager am = context.getAssets();

        try {
            // Encrypted assets are read whole, decrypted into memory and served as a byte stream;
            // the raw stream is closed first.
            if(isEncryptedAsset(context, p)) {
                is = am.open(p+".enc", AssetManager.ACCESS_STREAMING);
                byte[] content = new CryptoHelper().decryptStream(is);
                if(is != null) {
                    is.close();
                    is = null;
                }
                is = new ByteArrayInputStream(content);
            } else {
                is = am.open(p);
            }
        } catch (Exception e) {
            // Any failure, including a missing asset, is logged, and the method then returns null.
            LogUtil.error(FileUtils.class.getSimpleName(), "["+path+"]" +" file not found from asset");
        }

        if (is == null)
        {
            return null;
        }

        return is;
    }

    /**
     * Returns the package name unchanged when the package lookup fails.
     */
    public static String getDataDir(Context context) {
        PackageManager m = context.getPackageManager();
        String s = context.getPackageName();
        try {
            PackageInfo p = m.getPackageInfo(s, 0);
            s = p.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }

    /**
     * An asset counts as encrypted when a sibling named uri plus .enc exists among the assets.
     */
    public static boolean isEncryptedAsset(Context context , String uri){
        return FileUriUtil.assetExists(context, uri+".enc");
    }

    public static boolean isEncryptedFile(String uri){
        File file = new File(uri+".enc");
        return file.exists();
    }

    public static boolean isExtLink(String uri){
        if(uri.startsWith("/ext.link")){
            return true;
        }
        return false;
    }

    /**
     * Prefixes are checked in order. A /storage path not under an earlier prefix is allowed only
     * if it matches /storage/something/DCIM/something, and such paths never reach the mount list.
     * Example: /storage/1234-ABCD/DCIM/Camera/a.jpg is allowed, /storage/1234-ABCD/Music/a.mp3 is
     * not.
     */
    public static boolean isAllowedPath(Context context, String uri){
        if (uri.startsWith("file:///android_asset")
                || uri.startsWith(AppConfig.getInstance().getInternalDir())
                || uri.startsWith(AppConfig.getInstance().getExternalDir())
                || uri.startsWith(FileUtils.getDataDir(context))
                || uri.startsWith(externalRootPath)) {
            return true;
        } else if(uri.startsWith("/storage")){
            Pattern  p = Pattern.compile("/storage/..*/DCIM/..*");
            return p.matcher(uri).matches();
        }

        // Any other path is allowed only under a mount point found by getExternalMounts.
        for (String extSdCard : extSdCardPaths) {

            LogUtil.fileLog("IOUtils", "extSdCard: " + extSdCard);
            if (uri.startsWith(extSdCard)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMediaLink(String uri){
        if(uri.startsWith("/media.link")){
            return true;
        }
        return false;
    }

    public static boolean isMediaUri(String uri){
        if(uri.startsWith("media://")){
            return true;
        }
        return false;
    }

    public static boolean isKnownUri(String uri){
        String[] uris = {"app://", "doc://", "ext://"};

        if (uri.startsWith(uris[0]) ||
            uri.startsWith(uris[1]) ||
            uri.startsWith(uris[2])) {
            return true;
        }
        return false;
    }
}
