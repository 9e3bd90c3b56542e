package com.quarira.transkey.pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarira.transkey.FrameProcessor;
import com.quarira.transkey.KeyboardConfig;
import com.quarira.transkey.pattern.zhanghai.Crypto2;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransKeyPatternViewTest {

    private final byte[] key = new byte[16];

    private TransKeyPatternView view(boolean randomPadding) {
        TransKeyPatternView view = new TransKeyPatternView(RuntimeEnvironment.getApplication());
        KeyboardConfig config = new KeyboardConfig();
        config.randomPadding = randomPadding;
        view.setTransKeyViewData(config);
        view.setTransKeyCipher(new FrameProcessor(key));
        return view;
    }

    @Test
    public void eachCellIsEncryptedAsOnePacketAndClearedWithThePattern() throws Exception {
        TransKeyPatternView view = view(false);
        view.A(new Crypto2(0));
        view.A(new Crypto2(-2));
        view.A(new Crypto2(4));
        KeyboardConfig data = view.getTransKeyViewData();
        assertEquals(2, data.inputCount);
        assertEquals(32, data.encryptedInput.length);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] second = cipher.doFinal(Arrays.copyOfRange(data.encryptedInput, 16, 32));
        byte[] expected = new byte[16];
        expected[0] = 11;
        expected[1] = 5;
        assertArrayEquals(expected, second);

        view.H();
        assertNull(data.encryptedInput);
        assertEquals(0, data.inputCount);
    }

    @Test
    public void randomPaddingAddsPacketsButCountsOnlyCells() {
        TransKeyPatternView view = view(true);
        for (int i = 0; i < 9; i++) {
            view.A(new Crypto2(i));
        }
        KeyboardConfig data = view.getTransKeyViewData();
        assertEquals(9, data.inputCount);
        assertTrue(data.encryptedInput.length >= 9 * 16 && data.encryptedInput.length % 16 == 0);
    }
}
