package com.elbevo.damodukpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import androidkeystore.AndroidKeyStoreProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIDManagerTest {

  @Test
  public void deviceIdIsKeptEncryptedAndStable() throws Exception {
    AndroidKeyStoreProvider.install();
    Context context = RuntimeEnvironment.getApplication();
    String id = new DeviceIDManager(context).getDeviceID();
    assertEquals(36, id.length());
    assertEquals(id, new DeviceIDManager(context).getDeviceID());
    assertFalse(SharedPreferencesManager.readData(context, "DEVICEID", 0, "UUID").contains(id));
  }
}
