/*
 * Declares one method that receives a result Bundle, an int and six booleans.
 */
package palm.capture;

import android.os.Bundle;

public interface CaptureSink {
    void notifyProcessor(Bundle result,
                  int flag,
                  boolean ok,
                  boolean b1, boolean b2, boolean b3, boolean b4, boolean b5);
}
