/*
 * Holds the content URI and service name that every PinRepository query uses; setAuthority must
 * run before the URI is read, or it is null.
 */
package app.landetia;

import android.net.Uri;

public class PinProviderConfig {
    private static Uri CONTENT_URI;
    private static String service_name = "ytTest";

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    public static String getServiceName() { return service_name; }

    public static void setAuthority(String authority) {
        CONTENT_URI = Uri.parse("content://" + authority);
    }

    public static void setServiceName(String name) {
        service_name = name;
    }
}
