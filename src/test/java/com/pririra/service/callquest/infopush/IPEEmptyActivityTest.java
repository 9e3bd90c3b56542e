package com.pririra.service.callquest.infopush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.core.InfoPushReceiver;
import app.core.ResultHolder;
import app.core.SessionData;

@RunWith(RobolectricTestRunner.class)
public class IPEEmptyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void infoPushWaitsForItsBroadcastThenCloses() {
        Bundle data = new Bundle();
        data.putString("title", "hello");
        Intent intent = new Intent(app, IPEEmptyActivity.class);
        intent.putExtra(ResultHolder.unscramble(""), new SessionData(data));
        IPEEmptyActivity activity = Robolectric.buildActivity(IPEEmptyActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        BroadcastReceiver receiver = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.getBroadcastReceiver() instanceof InfoPushReceiver)
                receiver = w.getBroadcastReceiver();
        receiver.onReceive(app, new Intent("other"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noMessageClosesAtOnce() {
        Intent intent = new Intent(app, IPEEmptyActivity.class);
        assertTrue(Robolectric.buildActivity(IPEEmptyActivity.class, intent).setup().get().isFinishing());
    }
}
