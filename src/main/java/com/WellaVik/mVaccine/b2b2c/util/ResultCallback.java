package com.WellaVik.mVaccine.b2b2c.util;

/** Answer of an asynchronous device check. */
public interface ResultCallback {
    void onResult(boolean detected);
}
