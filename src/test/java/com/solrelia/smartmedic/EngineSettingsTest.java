package com.solrelia.smartmedic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.ScanHelper;
import com.solrelia.smartmedic.core.ConfigDao;
import com.solrelia.smartmedic.core.ShareProperty;
import com.solrelia.smartmedic.server.VaccineServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EngineSettingsTest {
    Context ctx;
    File root;
    VaccineServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        root = Files.createTempDirectory("vaccine").toFile();
        File pat = new File(root, "VACCINE/PAT");
        pat.mkdirs();
        Files.write(new File(pat, "version").toPath(), "8".getBytes());
        zip(new File(pat, "update.zip"), "pattern.lst", "# version 8\ncom.bad.app\tTrojan.Fake\n");
        server = new VaccineServer(root);
        System.setProperty("smartmedic.update.url", server.url() + "VACCINE/");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("smartmedic.update.url");
    }

    static void zip(File file, String... nameAndText) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes());
                out.closeEntry();
            }
        }
    }

    @Test
    public void patternUpdateComesFromTheUpdateServer() {
        assertEquals("0", CommonUtil.getLocalPatternVersion(ctx));
        assertTrue(ScanHelper.needsUpdate(ctx));
        CommonUtil.updatePattern(ctx, server.url() + "VACCINE/PAT/update.zip");
        assertEquals("8", CommonUtil.getLocalPatternVersion(ctx));
        assertFalse(ScanHelper.needsUpdate(ctx));
    }

    @Test(expected = NetworkNotAvailableException.class)
    public void updateWithoutNetworkFails() throws Exception {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ScanHelper.needsUpdate(ctx));
        new com.solrelia.smartmedic.core.SmartMedicUpdaterImpl(ctx).updatePattern();
    }

    @Test
    public void unzipSkipsEntriesOutsideTheTargetAndMakesItsFolders() throws Exception {
        File zip = new File(root, "slip.zip");
        zip(zip, "../evil.txt", "x", "ok.txt", "y", "sub/", "", "sub/in.txt", "z");
        File target = new File(root, "out");
        CompressionUtil.unzip(zip.getPath(), target.getPath());
        assertTrue(new File(target, "ok.txt").isFile());
        assertTrue(new File(target, "sub/in.txt").isFile());
        assertFalse(new File(root, "evil.txt").exists());
    }

    @Test
    public void settingsAreKept() throws Exception {
        // without the engine's database there is nothing to load (its SQL is hidden)
        assertTrue(new ConfigDao().loadConfig(ctx).isEmpty());
        new ShareProperty(ctx).setProperty("scan", "on");
        assertEquals("on", new ShareProperty(ctx).getProperty("scan"));
        assertTrue(new File(ctx.getFilesDir(), "property").isFile());
    }
}
