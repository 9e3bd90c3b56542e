/*
 * Declares one callback method that receives a Bundle, an int code and five boolean flags.
 */
package palm.capture;

import android.os.Bundle;

public interface AuthCallback {
    void notifySink(Bundle info,
                  int code,
                  boolean flag1,
                  boolean flag2,
                  boolean flag3,
                  boolean flag4,
                  boolean flag5);
}
