// Stand-in for the SmartMedic vaccine engine's result callback (vendor library, not available).
package com.solrelia.smartmedic;

import java.util.ArrayList;

public interface ScanResultListener {
    void onScanComplete(ArrayList results);
}
