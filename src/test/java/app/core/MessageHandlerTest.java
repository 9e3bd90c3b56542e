package app.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.pririra.launcher.LauncherPririRa;

import logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    @Test
    public void overlayWithoutPermissionIsNotShown() {
        List<String> told = new ArrayList<>();
        LauncherPririRa.getInstance().setServiceListener(told::add);
        Logger.reset();
        MessageHandler handler = new MessageHandler();
        handler.handleMessage(Message.obtain(handler, 1, new RequestHolder(RuntimeEnvironment.getApplication(), true)));
        handler.handleMessage(Message.obtain(handler, 40001));
        assertNull(OverlayController.getRootView());
        assertTrue(OverlayController.isTopLaidOut());
        assertTrue(told.isEmpty());
        assertTrue(Logger.getLog().contains("no overlay permission"));
    }
}
