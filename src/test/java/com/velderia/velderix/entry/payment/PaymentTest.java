package com.velderia.velderix.entry.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;

import com.velderia.network.GatewayStandIn;
import com.velderia.velderix.entry.FakeMifareTag;
import androidkeystore.AndroidKeyStoreProvider;
import com.velderia.velderix.entry.callback.VelderixEntryCallback;
import com.velderia.velderix.entry.data.ReturnData;
import com.velderia.velderix.entry.data.encryptedprefer.EncryptedPrefer;
import com.velderia.velderix.entry.deviceManagement.CheckIntegrity;
import com.velderia.velderix.entry.deviceManagement.CheckIntegrityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static final byte[] UID = {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3};
    private GatewayStandIn gateway;
    private Activity activity;
    private final ReturnData returnData = new ReturnData();
    private final List<String> events = new ArrayList<>();
    private final VelderixEntryCallback callback = new VelderixEntryCallback() {
        @Override public void execute() { events.add("execute " + returnData.getOutResponseCode()); }
        @Override public void fail() { events.add("fail " + returnData.getOutResponseCode()); }
        @Override public void success() { events.add("success " + returnData.getOutResponseCode()); }
    };

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        EncryptedPrefer.instance = null;
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        gateway = new GatewayStandIn();
        gateway.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
        assertEquals("success", CheckIntegrityTest.updateKey(new CheckIntegrity(activity)));
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private void tap(int amount, byte[][] keys) {
        new PayOn().nfcReader(activity, activity, "1208812345", "Store", "1234567890", 1, 7, amount, returnData, "", "", 0, false, 0, 0, 0, amount, callback);
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(FakeMifareTag.create(UID, keys, FakeMifareTag.blocks()));
    }

    @Test
    public void nfcPaymentIsApprovedAndGivesThePayOnNumber() throws Exception {
        byte[][] keys = gateway.issueCard("04A1B2C3", 10000);
        tap(5000, FakeMifareTag.keys(keys[0], keys[1]));
        assertEquals(List.of("execute 201", "execute 202", "execute 203", "success 200"), events);
        assertTrue(new String(Base64.getDecoder().decode(new String(returnData.inputChars))).matches("\\d{16}"));
    }

    @Test
    public void nfcPaymentIsDeclinedOnAShortBalance() throws Exception {
        byte[][] keys = gateway.issueCard("04A1B2C3", 1000);
        tap(5000, FakeMifareTag.keys(keys[0], keys[1]));
        assertEquals("fail 100", events.get(3));
        assertTrue(returnData.toString().contains("outResultCode=5100"));
    }

    @Test
    public void aCardOnTheDefaultKeyIsNotPaid() {
        tap(5000, FakeMifareTag.keys(MifareClassic.KEY_DEFAULT, MifareClassic.KEY_DEFAULT));
        assertEquals(List.of("execute 201", "fail 120", "execute 201"), events);
    }

    @Test
    public void anUnknownCardIsRefusedByTheGateway() {
        tap(5000, FakeMifareTag.keys(new byte[6], new byte[6]));
        assertEquals(List.of("execute 201", "execute 202", "fail 120", "execute 201"), events);
    }

    @Test
    public void nfcSwitchedOffIsReported() {
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(false);
        new PayOn().nfcReader(activity, activity, "1208812345", "Store", "1234567890", 1, 7, 5000, returnData, "", "", 0, false, 0, 0, 0, 5000, callback);
        assertEquals(List.of("execute 201", "execute 800"), events);
    }

    @Test
    public void keyedPaymentIsApprovedAndABadNumberDeclined() {
        new Ocr().ocrReader(activity, activity, "1208812345", "Store", "1234567890", 1, 7, 5000, 0, 0, 0, 5000, returnData, "", "", "4111111111111111".toCharArray(), "2812", 0, false, callback);
        assertEquals(List.of("success 200"), events);
        new Ocr().ocrReader(activity, activity, "1208812345", "Store", "1234567890", 1, 7, 5000, 0, 0, 0, 5000, returnData, "", "", "4111111111111112".toCharArray(), "2812", 0, false, callback);
        assertEquals("fail 100", events.get(1));
        new Ocr().ocrReader(activity, activity, "1208812345", "Store", "1234567890", 1, 7, 5000, 0, 0, 0, 5000, returnData, "", "", null, "2812", 0, false, callback);
        assertEquals("fail 109", events.get(2));
    }
}
