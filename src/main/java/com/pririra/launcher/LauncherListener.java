package com.pririra.launcher;

/**
 * Receives the launcher SDK's result codes ({@link PririraConstants}) and messages.
 */
public interface LauncherListener {
    void recvLauncherResult(int resultCode, String msg);
}
