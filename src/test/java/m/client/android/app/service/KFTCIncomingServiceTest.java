package m.client.android.app.service;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KFTCIncomingServiceTest {

    @Test
    public void boundMessengerHandsBundleToLinkCallback() throws Exception {
        Bundle[] received = new Bundle[1];
        KFTCIncomingService.setCallback(bundle -> received[0] = bundle);
        KFTCIncomingService service = Robolectric.setupService(KFTCIncomingService.class);
        Messenger messenger = new Messenger(service.onBind(null));
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("result", "ok");
        msg.setData(data);
        messenger.send(msg);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", received[0].getString("result"));
    }

    @Test
    public void messageBeforeAnyCallbackIsDropped() throws Exception {
        KFTCIncomingService.setCallback(null);
        KFTCIncomingService service = Robolectric.setupService(KFTCIncomingService.class);
        new Messenger(service.onBind(null)).send(Message.obtain());
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
