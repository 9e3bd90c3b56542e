// Stand-in for the SmartMedic native engine holder (libsmartmedic .so, not available).
// The engine is the pure Java SmartMedicScannerImpl here, so it is always "loaded".
package com.solrelia.smartmedic.core;

public final class SmartMedicJni {
    public static boolean loaded = true;

    /** su check options: bit 0x2 also asks the isolated service */
    public static int checkSUFile = 0;

    /** seconds before a rooted device is told to exit */
    public static int rooting_DelayExit = 0;
}
