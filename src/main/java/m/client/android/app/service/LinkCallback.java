package m.client.android.app.service;

import android.os.Bundle;

/**
 * Receives the data Bundle of each message that KFTCIncomingService gets.
 */
public interface LinkCallback {

    void receiveBundleFromLinkApp(Bundle bundle);
}
