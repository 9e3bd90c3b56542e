/*
 * Abstract, Serializable base whose subclasses are initialized with a Context and given an
 * HttpsCallback that receives Intents. They exchange byte arrays tagged by an int key through
 * receiveResponse and sendCommand, and are bound to an AEROX_BSP_FINGER_NDK instance.
 */
package com.belrenix.www.aeroxticketoninterface;

import android.content.Context;
import android.content.Intent;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.io.Serializable;

public abstract class TaltefenTicketOnInterface implements Serializable {

    public interface HttpsCallback {
        public void OnHttpsCallback(Intent intent);
    }

    public abstract void initialize(Context ctx);
    public abstract void setHttpsCallback(HttpsCallback httpsCallback);
    public abstract int receiveResponse(int key, byte[] bytes);
    public abstract int sendCommand(int key, byte[] value);
    public abstract void attachDevice(AEROX_BSP_FINGER_NDK usbFinger);
}
