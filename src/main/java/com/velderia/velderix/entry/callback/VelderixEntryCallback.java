package com.velderia.velderix.entry.callback;

/**
 * Progress of a reader or key download: execute() for each step (the ReturnData response code
 * tells which), fail() and success() at the end.
 */
public interface VelderixEntryCallback {
    void execute();

    void fail();

    void success();
}
