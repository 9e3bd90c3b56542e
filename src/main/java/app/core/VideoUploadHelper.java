package app.core;

import com.pririra.service.callquest.visualLink.VLWebView;

import android.webkit.JavascriptInterface;

import java.io.File;

public class VideoUploadHelper {
    public final VLWebView webView;


    public VideoUploadHelper(VLWebView vlWebView) {
        this.webView = vlWebView;
    }



    @JavascriptInterface
    public void uploadFile(String file) {
        VLWebView.setFilePath(webView,file);

        if (VLWebView.getFilePath(webView) == null || VLWebView.getFilePath(webView).length() == 0) {
            return;
        }
        VideoUploadTask uploadVideo = new VideoUploadTask(webView);
        uploadVideo.execute(VLWebView.getFilePath(webView), new File(VLWebView.getFilePath(webView)).getName());
    }
}
