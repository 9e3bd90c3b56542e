// Stand-in for the SmartMedic vaccine engine's scan callback interface (vendor library, not available).
package com.solrelia.smartmedic;

public interface OnScanListener {
    /** a scan of the given scope starts over {@code total} items */
    void onScanStart(String scope, int total);

    /** one app was scanned; a score above 41 is a detection */
    void onFileScanned(String packageName, float score);

    /** one app matched the pattern list ({@code virusName} is empty for a clean app) */
    void onThreatFound(String packageName, String virusName);

    void onScanEnd(String scope);

    /** {@code completed} is false when the scan was stopped */
    void onScanDone(boolean completed);
}
