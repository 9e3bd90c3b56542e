package com.velderia.cellfiegw;

import com.velderia.cellfiegw.proxy.HostMessage;

/**
 * Receives the reply of an asynchronous gateway POST.
 */
public interface GatewayListener {
    void msgResponse(Object object);

    void onFailure(HostMessage hostMessage);
}
