package app.security.check;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.os.Looper;

import com.barun.appiron.android.AppIron;
import com.barun.appiron.android.AppIronServer;

import m.client.android.app.activity.MBrowser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppSecurityCheckTaskTest {
    private static final byte[] CERT = {1, 2, 3};
    private AppIronServer server;

    private MBrowser check(byte[] registeredCert) throws Exception {
        MBrowser browser = Robolectric.buildActivity(MBrowser.class).setup().get();
        shadowOf(browser.getPackageManager()).getInternalMutablePackageInfo(browser.getPackageName())
                .signatures = new Signature[] {new Signature(CERT)};
        server = new AppIronServer(browser.getPackageName(), registeredCert);
        System.setProperty(AppIron.SERVER_PROPERTY, server.start());
        new AppSecurityCheckTask(browser, browser.mainWebView).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppIron.SERVER_PROPERTY);
    }

    @Test
    public void intactAppAnswersThePage() throws Exception {
        MBrowser browser = check(CERT);
        assertTrue(shadowOf(browser.mainWebView).getLastLoadedUrl().startsWith("javascript:checkAppiron({\"sid\":"));
    }

    @Test
    public void resignedAppIsClosed() throws Exception {
        MBrowser browser = check(new byte[] {9});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("[9001]"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
    }
}
