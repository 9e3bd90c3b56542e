package com.velderia.velderix.entry.deviceManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.velderia.network.GatewayStandIn;
import androidkeystore.AndroidKeyStoreProvider;
import com.velderia.velderix.entry.callback.VelderixEntryCallback;
import com.velderia.velderix.entry.data.encryptedprefer.EncryptedPrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CheckIntegrityTest {
    private GatewayStandIn gateway;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        EncryptedPrefer.instance = null;
        gateway = new GatewayStandIn();
        gateway.start();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /** Runs updateKey and returns "success" or "fail". */
    public static String updateKey(CheckIntegrity integrity) throws InterruptedException {
        BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        integrity.updateKey("1234567890", "1208812345", new VelderixEntryCallback() {
            @Override public void execute() { }
            @Override public void fail() { result.add("fail"); }
            @Override public void success() { result.add("success"); }
        });
        return result.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void keyDownloadMakesTheIntegrityCheckPass() throws Exception {
        CheckIntegrity integrity = new CheckIntegrity(RuntimeEnvironment.getApplication());
        assertEquals(602, integrity.checkIntegrity());

        assertEquals("success", updateKey(integrity));
        assertEquals(200, integrity.checkIntegrity());
        assertTrue(integrity.encryptedPrefer.booleanGet("COMPLETE_KEY_DOWNLOAD"));

        integrity.encryptedPrefer.save("KEK_KEY_HASH", "0");
        assertEquals(114, integrity.checkIntegrity());
    }

    @Test
    public void keyDownloadFailsWhenTheGatewayIsDown() throws Exception {
        gateway.stop();
        CheckIntegrity integrity = new CheckIntegrity(RuntimeEnvironment.getApplication());
        assertEquals("fail", updateKey(integrity));
        assertEquals(602, integrity.checkIntegrity());
    }
}
