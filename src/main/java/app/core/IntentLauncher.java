package app.core;

import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.visualLink.VLWebView;

/**
 * Opens an info push: the visual link page with the message's page, title and flags.
 */
public class IntentLauncher {

    private final Context context;
    private final Intent targetIntent;
    /** Where the message's log goes. */
    public final String serverUrl;

    public IntentLauncher(Context context, Intent targetIntent, String serverUrl) {
        this.context = context;
        this.targetIntent = targetIntent;
        this.serverUrl = serverUrl;
    }

    private void open(String type, String url, String mode, String title, boolean dismissable, String source) {
        Intent intent = new Intent(context, VLWebView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(VLWebView.EXTRA_KEY_1, targetIntent);
        intent.putExtra(VLWebView.EXTRA_KEY_2, type);
        intent.putExtra(VLWebView.EXTRA_KEY_6, mode);
        intent.putExtra(VLWebView.EXTRA_KEY_7, dismissable);
        intent.putExtra(VLWebView.EXTRA_KEY_8, source);
        intent.putExtra(VLWebView.EXTRA_KEY_10, title);
        intent.putExtra(VLWebView.EXTRA_KEY_3, url);
        context.startActivity(intent);
    }

    /** Shows a message page in the given mode (Android 11 and later). */
    public void launch(String target, String mode, String title, String body, boolean flagged, String extras) {
        open(body, target, mode, title, flagged, extras);
    }

    /** Shows a message page (Android 8 to 10). */
    public void showVisualLink(String target, String title, String body, boolean flagged, String extras) {
        open(body, target, null, title, flagged, extras);
    }

    /** Opens a web link with its data. */
    public void openWebView(String linkUrl, String linkData, boolean flagged, String extras) {
        open(linkData, linkUrl, null, null, flagged, extras);
    }

    /** Opens a visual link page. */
    public void openVisualLink(String linkUrl, boolean flagged, String extras) {
        open(null, linkUrl, null, null, flagged, extras);
    }
}
