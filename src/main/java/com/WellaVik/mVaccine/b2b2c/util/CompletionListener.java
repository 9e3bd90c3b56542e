/*
 * Single-method callback that signals some task has finished.
 */
package com.WellaVik.mVaccine.b2b2c.util;

public interface CompletionListener
{

    public abstract void onComplete();
}
