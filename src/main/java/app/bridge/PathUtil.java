/*
 * Turns page URLs and URIs into the forms the app loads. isDynamicPage decides by extension which
 * paths are treated as pages; resolveUrl and normalizePath strip the configured pattern and prefix
 * from those. toLocalPath roots local paths in the storage directory. All settings come from the
 * shared AppConfig instance.
 */
package app.bridge;

import app.config.AppConfig;
import app.webserver.StorageDirectory;

import java.io.File;

public class PathUtil {

    public static final String[] pageExtensions = {".html", ".do", ".js", ".jsp", ".php", ".htm", ".php5"};

    /**
     * Absolute http and https URLs pass through, other dynamic pages are resolved, and anything
     * else yields an empty string. Example: appendPath "app/" and "index.html" give
     * "app/index.html" before stripping, while "/index.html" gives "index.html".
     */
    public static String resolveUrl(String appendPath, String url) {
        String urlOut = "";

        if (url.startsWith("http://") || url.startsWith("https://")) {
            urlOut = url;
        } else if (PathUtil.isDynamicPage(url)) {
            url = url.startsWith("/") ? url.replaceFirst("/", "") : appendPath + url;

            String applicationStripPattern = AppConfig.getInstance().stripPattern;
            String stripPath = AppConfig.getInstance().localPathPrefix;
            // replaceAll reads both settings as regular expressions; localPathPrefix is removed
            // everywhere and added back only if PageUtils.isLocalPath accepts the result.
            url = url.replaceAll(applicationStripPattern, "").replaceAll(stripPath, "");
            url = PageUtils.isLocalPath(url) ? AppConfig.getInstance().localPathPrefix + url : url;
            urlOut = url;
        }
        return urlOut;
    }

    public static String toLocalPath(String uri) {

        StringBuffer uriBuffer = new StringBuffer();
        if (PageUtils.isLocalPath(uri)) {
            // With a native start page the URI is returned unchanged, even for local paths.
            if (!AppConfig.getInstance().isNavtiveStartPage()) {
                uriBuffer.append(StorageDirectory.getRoot());
                uriBuffer.append(File.separator);
                uri = PathUtil.stripAssetPrefix(uri);
            }
        }
        uriBuffer.append(uri);
        uri = uriBuffer.toString();
        return uri;
    }

	/*
	 * 	Normalizes the path; for dynamic pages strips the configured pattern
	 * 	and the localPathPrefix, and applies a slash to the start if configured
	 */

    public static String normalizePath(String uri) {

        if (uri == null) {
            return "";
        }

        uri = DeviceUtils.normalizePath(uri);

        if (PathUtil.isDynamicPage(uri)) {

            String applicationStripPattern = AppConfig.getInstance().stripPattern;
            String stripPath = AppConfig.getInstance().localPathPrefix;
            uri = uri.replaceAll(applicationStripPattern, "").replaceAll(stripPath, "");
            if (AppConfig.getInstance().useLeadingSlash) {
                uri = "/" + uri;
            }
        }
        return uri;
    }

    /**
     * An extension matches anywhere in the lowercased URI, so "a.html?x=1" counts, and so does
     * "a.json" because it contains ".js".
     */
    public static boolean isDynamicPage(String uri) {
        boolean isDynamicPage = false;

        for (String fileExt : PathUtil.pageExtensions) {
            if (uri.toLowerCase().contains(fileExt)) {
                isDynamicPage = true;
                break;
            }
        }
        return isDynamicPage;
    }

    public static String stripAssetPrefix(String uri) {
        String[] marks = {"file://", "/android_asset", File.separator};
        for (String mark : marks) {
            if (uri.startsWith(mark)) {
                uri = uri.substring(mark.length());
            }
        }
        return uri;
    }
}
