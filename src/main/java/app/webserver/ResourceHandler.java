/*
 * Serves requests from an embedded Apache HttpCore server, returning local files, bundled assets
 * or a generated script to the app's web view. handle() URL-decodes the request URI, drops one
 * leading slash, and asks canServeLocally() whether the file behind the current MainActivity
 * screen is present. If it is not, the response is a 302 to the configured error page or an inline
 * 404 page. Otherwise the body is produced lazily when the server writes it: the script bundle,
 * cached font bytes, a direct file read, an asset stream or a resolved absolute path, in that
 * order. isConfined() gates every direct file read, and font files are stored in AppConfig's cache
 * after their first full write.
 */
package app.webserver;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLConnection;
import java.net.URLDecoder;

import m.client.android.library.core.view.MainActivity;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import app.bridge.FileUtils;
import app.bridge.LogUtil;
import app.bridge.TraceLog;
import app.config.AppConfig;
import navigation.PageStack;

// ----------------------------------------------------------------------------
// Requests for resources from the asset folder
// goes through this class
// ---------------------------------------------------------------------------- 
public class ResourceHandler implements HttpRequestHandler {

    /**
     * Used to open assets, run FileUtils path checks and look up the accessibility service.
     */
    private Context context = null;

    AppConfig settings = AppConfig.getInstance();

    public ResourceHandler (final Context context) {
        super();
        this.context = context;
    }

    // forward to normal resource open if browser hasn't visit screen name.
    private boolean canServeLocally(String requestPath) {

        // When the top activity is not a MainActivity, the screen check is skipped and the request
        // is always allowed.
        if (!(PageStack.getInstance().getCurrentActivity() instanceof MainActivity)) {
            return true;
        }

        MainActivity currentUI = (MainActivity) PageStack.getInstance().getCurrentActivity();

        if (currentUI == null) {
            return false;
        }
        String pre_href = currentUI.screenName;
        if (pre_href == null) {
            return true;
        }

        // Only the last path segment of the screen name matters: for "www/html/main.html" it is
        // "main.html", and requests whose path does not contain it are allowed without any file
        // check.
        String [] array = pre_href.split("/");
        if (array == null || array.length <= 0) {
            return true;
        }

        if (requestPath.contains(array[array.length - 1]) == false) {
            return true;
        }

        // Outside develop mode and without YouTube use, the request needs either "path.enc" or
        // "path" to exist on disk.
        if (! settings.developMode && ! settings.isUseYoutube()) {
            String temp = requestPath + ".enc";
            if (!(new File(temp)).exists()) {
                if (!(new File(requestPath)).exists()) {
                    return false;
                }

            }
        }
        else {
            // Develop mode with putTempData applies the same on-disk existence test as above.
            if (AppConfig.getInstance().developMode && AppConfig.getInstance().putTempData == true) {
                String temp = requestPath + ".enc";
                if (!(new File(temp)).exists()) {
                    if (!(new File(requestPath)).exists()) {
                        return false;
                    }
                }
            } else {
                // In every other case FileUtils.isAllowedPath decides, trying the ".enc" name
                // first and then the plain name.
                String temp = requestPath + ".enc";
                if (FileUtils.isAllowedPath(this.context, temp)) {
                    return true;
                }
                else if (!FileUtils.isAllowedPath(this.context, requestPath)) {
                    return false;
                }
            }
        }
        return true;
    }

    // The request path has lost its leading "/" ("data/user/0/<pkg>/files/..."); it names the
    // file readFileBytes opens, so it is checked as that absolute path, without ".." segments.
    private boolean isConfined(String path) {
        // Appending "/" also catches a trailing "..": "a/b/.." becomes "a/b/../" and is rejected.
        String abs = new File(path).getAbsolutePath();
        if ((abs + "/").contains("/../")) {
            return false;
        }
        // The path passes if either the plain file or its ".enc" variant is allowed.
        return FileUtils.isAllowedPath(this.context, abs) || FileUtils.isAllowedPath(this.context, abs + ".enc");
    }

    @Override
    public void handle(final HttpRequest request,
            final HttpResponse response, final HttpContext context) throws HttpException,
            IOException {

        // The decoded URI turns "%20" and "+" into spaces and keeps any query string as part of
        // the path.
        final String requestPath = URLDecoder.decode(request.getRequestLine()
                .getUri(), "UTF-8");

        String requestPath0;

        // Only one leading slash is removed, so "//x" becomes "/x".
        if (requestPath.startsWith("/")) {
            requestPath0 = requestPath.substring(1);
        }
        else {
            requestPath0 = requestPath;
        }

        LogUtil.fileLog("HTML Handler", "-----> Handle URI[" + requestPath0 + "]");

        if (!canServeLocally(requestPath0)) {
            String error404 = AppConfig.getInstance().errorPageName;

            // redirect to the configured error page, prefixing local paths with /res
            if (error404 != null && error404.length() > 0) {
                // Any name containing "http" or "res" is used unchanged; otherwise "error.html"
                // becomes "/res/error.html".
                if (!(error404.contains("http") || error404.contains("https") || error404.contains("res"))) {
                    if (!error404.startsWith("/")) {
                        error404 = "/" + error404;
                    }

                    error404 = "/res" + error404;

                }
                response.setStatusCode(HttpStatus.SC_MOVED_TEMPORARILY);
                response.setHeader("Location", error404);
            }
            else {
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);

                final String finalRequestPath = requestPath0;
                final AbstractHttpEntity entity = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outStream) throws IOException {
                        OutputStreamWriter out = new OutputStreamWriter(outStream, "UTF-8");
                        out.write("<!DOCTYPE html> <html lang=\"en\"> <head> <style> * { margin:0; padding:0; }; html, body { width:100%; height: 100%; color:#646464; font-family:Helvetica, Arial, sans-serif; }; section { position: absolute; top: 0; left: 0; right: 0; width: 100%; min-height: 100%; }; .container { position: absolute; top: 50%; margin-top: -100px; width: 100%; text-align: center; }; .row { position: relative; width: 100%; float: left; clear: both; font-size: 24px; text-align: center; margin:16px 0; }; .row button { margin:0; padding: 8px; background-color: #646464; color: #e4e4e4; border:none; }; </style> </head> <body> "
                                + "<section> <div class=\"container\"> <div class=\"row\"> <p>");

                        out.write("File ");
                        // The path is HTML-escaped so that a requested name is shown as text, not
                        // as markup.
                        out.write(TextUtils.htmlEncode(finalRequestPath));
                        out.write(" not found");
                        out.write("</p> </div> <div class=\"row\"> </div> </div> </section> </body> "
                                + "</html>");
                        out.flush();
                    }
                });
                entity.setContentType("text/html; charset=UTF-8");
                response.setEntity(entity);
            }
        } else {
            // resource

            final String finalRequestPath = requestPath0;
            final AbstractHttpEntity entity = new EntityTemplate(new ContentProducer() {
                // Reset on every writeTo call; it is non-null only while a font that is not yet
                // cached is being collected.
                private ByteArrayOutputStream cacheStream;
                public void writeTo(final OutputStream outStream) throws IOException {

                    TraceLog.markReloadStart();

                    try {
                        InputStream inputStream;

                        byte[] cachedData = null;
                        cacheStream = null;

                        // font files are served from the in-memory cache, or collected into it
                        if(finalRequestPath != null &&
                                (finalRequestPath.toLowerCase().contains(".ttf") || finalRequestPath.toLowerCase().contains(".eot") || finalRequestPath.toLowerCase().contains(".woff")))
                        {
                            if( AppConfig.getInstance().getCachedResource(finalRequestPath) != null )
                            {
                                cachedData = AppConfig.getInstance().getCachedResource(finalRequestPath);
                            }
                            else
                            {
                                cacheStream = new ByteArrayOutputStream();
                            }
                        }

                        inputStream = null;



                        // Copy buffer size for streamed assets, 8 KiB.
                        int len = 8 * 1024;



                        // The script bundle request is answered from memory and replaces any
                        // cached bytes; getBytes() uses the platform default charset.
                        if(finalRequestPath.contains("wni/wnInterface.js"))
                        {
                            LogUtil.info("", "--> import wnInterface.js");
                            cachedData = settings.getScriptBundle().getBytes();
                        }
                        else if( cachedData == null ) {

                            // read the file directly unless in develop mode or using YouTube
                            if( !settings.developMode && !settings.isUseYoutube() && isConfined(finalRequestPath))
                            {
                                cachedData = FileUtils.readFileBytes(finalRequestPath);
                            }

                            if( cachedData == null )
                            {
                                inputStream = FileUtils.openAsset(ResourceHandler.this.context, finalRequestPath);
                            }

                            // inputStream is also null when bytes were already read above, so this
                            // branch runs then too and may replace them.
                            if (inputStream == null) {
                                // The stripped leading slash is put back for the disk lookup, e.g.
                                // "data/user/0/pkg/files/a.html" becomes
                                // "/data/user/0/pkg/files/a.html".
                                String temp = "/" + finalRequestPath;
                                File f = new File(temp);
                                if (f.exists()) {
                                    if (isConfined(finalRequestPath))
                                        cachedData = FileUtils.readFileBytes(finalRequestPath);
                                }
                                else {
                                    // When the absolute path does not exist, FileUtils.resolveUri
                                    // maps it to another path, which must also pass isConfined.
                                    String finalPath = FileUtils.resolveUri(ResourceHandler.this.context, temp);
                                    f = new File(finalPath);

                                    if (f.exists() && isConfined(finalPath)) {
                                        cachedData = FileUtils.readFileBytes(finalPath);
                                    }
                                }
                            }

                        }

                        // When no source yields bytes or a stream, nothing is written, so the
                        // client gets an empty body with the status already set.
                        if( cachedData != null )
                        {
                            outStream.write(cachedData);

                            if( cacheStream != null )
                            {
                                cacheStream.write(cachedData);
                            }
                        }
                        else {
                            if (inputStream != null) {
                                final byte[] buffer = new byte[len];
                                final BufferedInputStream bis = new BufferedInputStream(inputStream);

                                int read;
                                while ((read = bis.read(buffer)) != -1) {
                                    outStream.write(buffer, 0, read);

                                    if (cacheStream != null) {
                                        cacheStream.write(buffer, 0, read);
                                    }
                                }

                            }
                        }

                        // The cache entry is stored only after the whole body has been written; an
                        // exception earlier leaves the font uncached.
                        if( cacheStream != null )
                        {
                            AppConfig.getInstance().cacheResource(finalRequestPath, cacheStream.toByteArray());
                            cacheStream.flush();
                            cacheStream.close();
                            cacheStream = null;

                        }

                        // The producer closes the server's output stream itself once the body is
                        // written.
                        if (outStream != null) {
                            outStream.flush();
                            outStream.close();
                        }

                        if (inputStream != null)
                            inputStream.close();

                        TraceLog.logReloadTime();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // content type from file type
            entity.setContentType(URLConnection.guessContentTypeFromName(requestPath));
            // Any origin may read these resources from script.
            response.setHeader ( "Access-Control-Allow-Origin", "*");
            response.setEntity(entity);

            if(requestPath.endsWith(".html")|| requestPath.endsWith(".htm")) {
                try {
                    AccessibilityManager accessibilityManager = (AccessibilityManager) this.context.getSystemService(this.context.ACCESSIBILITY_SERVICE);
                    accessibilityManager.isEnabled();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
