package com.solrelia.smartmedic;

/**
 * SmartMedic Scanner Interface.<br> 
 *
 */
public interface SmartMedicScanner {
	
	public final int SCAN_MODE_DEFAULT = 0x00000001;
	
	public final String scanCategory = "";
	
	public final String scanSource = "";
	
	public final int SCAN_MODE_NONE = 0x00000000;
	
	public final String scanName = "";
	
    public final String scanLabel = "";
    
    public final String scanOption = "";
    
    
	/**
	 * Get scan status.
	 * @return Status info
	 */
	String getScanStatus();
	
	/**
	 * Get scan detail. 
	 * @return scan info
	 */
	String getScanInfo(String INFO_POSITION);

	/**
	 * Get scan result.
	 * @param isFull Full contains additional information or not
	 * @return Virus list
	 */
	String getScanResult(boolean isFull);
	
	/**
	 * Get scan result.
	 * @param isFull Full contains additional information or not.
	 * @param valueKey Virus File information keys
	 * @return Virus list
	 */
	String getScanResult(boolean isFull, String[] valueKey);
	
	/**
	 * Clear scan result.
	 */
	void clearScanResults();
	
	/**
	 * Stops the scan.
	 */
	void stopScan();
	
	/**
	 * Pauses the scan.
	 */
	void pauseScan();
	
	/**
	 * Resumes the scan.
	 */
	void resumeScan();
	
	/**
	 * Gets the scan listener.
	 * @return scan listener.
	 */
	OnScanListener getScanListener();
	
	/**
	 * Sets listeners for getting scan progress and results.
	 * @param scanListener Scan listener to set
	 */
	void setScanListener(OnScanListener scanListener);
	
	/**
	 * Sets scan target application package name.
	 * @param packageName Target application package name.
	 */
	void setScanTarget(String packageName);
	
	/**
	 * Sets whether the scan runs silently.
	 * @param silent silent flag.
	 */
	void setScanSilent(boolean silent);	
	
	/**
	 * Returns if scan is running.
	 * @return true if scan is active.
	 */
	boolean isScanActive();
	
	/**
	 * Refreshes scan database information.
	 */
	void refreshScan();
	
	/**
	 * SmartMedic activation request.
	 * @param enable enables SmartMedic when true, disables otherwise.
	 */
	void setScanEnabled(boolean enable);
	
	/**
	 * Gets SmartMedic activation status.
	 * @return true when enabled, false otherwise.
	 */
	boolean isScanEnabled();
	
	/**
	 * Searches application.
	 * @param packageName Package name
	 * @return true if exists, false otherwise.
	 */
	boolean isScanTargetFound(String packageName);
	
	String getScanMessage(String scanString);
	
	boolean isScanExcluded(String packageName);
	
	boolean isScanStopped();
	
	boolean isScanPaused();
	
	boolean isScanResumed();
	
	void startScan();
	
	void finishScan();
	
	boolean isScanning();
}
