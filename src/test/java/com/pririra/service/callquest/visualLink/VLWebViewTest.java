package com.pririra.service.callquest.visualLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.IntentLauncher;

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
}
