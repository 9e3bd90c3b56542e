package com.pririra.service.callquest.visualLink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.IntentLauncher;
import app.core.VideoUploadHelper;
import com.pririra.launcher.LauncherPririRa;
import com.pririra.launcher.server.LauncherServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class VLWebViewTest {

    @Test
    public void infoPushOpensVisualLinkPageThatClosesOnBack() {
        new IntentLauncher(RuntimeEnvironment.getApplication(), null, null)
                .openVisualLink("http://127.0.0.1/page", false, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VLWebView page = Robolectric.buildActivity(VLWebView.class, started).setup().get();
        WebView webView = page.findViewById(1002);
        assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoThePagePicksArrivesAtTheLauncherServer() throws Exception {
        LauncherServerStandIn server = new LauncherServerStandIn();
        System.setProperty(LauncherPririRa.SERVER_PROPERTY, server.start());
        try {
            File video = File.createTempFile("clip", ".mp4");
            java.nio.file.Files.write(video.toPath(), new byte[] {1, 2, 3, 4});
            new IntentLauncher(RuntimeEnvironment.getApplication(), null, null)
                    .openVisualLink("http://127.0.0.1/page", false, null);
            VLWebView page = Robolectric.buildActivity(VLWebView.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            WebView webView = page.findViewById(1002);
            // The page's name for the upload bridge is hidden (PayConfig.decode("")).
            ((VideoUploadHelper) shadowOf(webView).getJavascriptInterface("")).uploadFile(video.getPath());
            for (int i = 0; i < 200 && !server.getUploads().containsKey(video.getName()); i++) {
                Thread.sleep(25);
            }
            assertArrayEquals(new byte[] {1, 2, 3, 4}, server.getUploads().get(video.getName()));
        } finally {
            server.stop();
            System.clearProperty(LauncherPririRa.SERVER_PROPERTY);
        }
    }
}
