// Stand-in for the SmartMedic vaccine engine's update error (vendor library, not available).
package com.solrelia.smartmedic;

public class NetworkNotAvailableException extends Exception {
    public NetworkNotAvailableException(String message) {
        super(message);
    }

    public NetworkNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
