package kr.or.alvivik.openauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;

import java.util.concurrent.atomic.AtomicReference;

import kr.or.alvivik.openauth.server.OpenAuthServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgProcessConnectTest {

    private static Bundle request(String site, String nonce) {
        Bundle data = new Bundle();
        data.putString("DATA_KEY_SITE_CODE", site);
        data.putString("nonceC", nonce);
        return data;
    }

    @Test
    public void sessionConnectGetsTheServerNonceAndErrorsBecomeOpenCodes() throws Exception {
        OpenAuthServer server = new OpenAuthServer();
        server.start();
        try {
            AtomicReference<Message> answer = new AtomicReference<>();
            MsgProcessConnect connect = new MsgProcessConnect(RuntimeEnvironment.getApplication(), msg -> {
                answer.set(msg);
                return true;
            });
            assertNull(connect.doInBackground(request("099", "A1B2")));
            assertEquals(32, answer.get().getData().getString("nonceS").length());
            assertEquals(connect.msgController, KFTCBioOpenManager.getMsgController());

            MsgProcessConnect bad = new MsgProcessConnect(RuntimeEnvironment.getApplication(), msg -> true);
            Throwable error = bad.doInBackground(request("099", null));
            assertEquals("1040", error.getMessage());
            bad.onPostExecute(error);
            assertEquals(KFTCBioOpenErrorCode.ERROR_OPEN_NET_DATA_ERROR, KFTCBioOpenManager.getLastErrorCode());
        } finally {
            server.stop();
        }
        Throwable down = new MsgProcessConnect(RuntimeEnvironment.getApplication(), msg -> true).doInBackground(request("099", "A1"));
        assertTrue(down instanceof KFTCBioOpenExceptionNetCon);
        new MsgProcessConnect(RuntimeEnvironment.getApplication(), msg -> true).onPostExecute(down);
        assertEquals(KFTCBioOpenErrorCode.ERROR_OPEN_NET_CONNECT_FAIL, KFTCBioOpenManager.getLastErrorCode());
    }
}
