package com.solrelia.smartmedic;

import android.os.Handler;

/**
 * SmartMedic Update Interface.<br>
 *
 */
public interface SmartMedicUpdater {
	
	/**
	 * 보안패치 업데이트 서버 요청 파라미터.
	 */
	public final String updateParam = "";
	
	/**
	 * 보안패치 업데이트 서버 요청 파라미터.
	 */
    public final String updateName = "";
    
    /**
	 * 보안패치 업데이트 서버 요청 파라미터.
	 */
    public final String updateOption = "";
    
    /**
	 * 보안패치 업데이트 서버 요청 파라미터.
	 */
    public final String updateKey = "";
    
    public final String updateDir = "";
    
    public final String updateFile = "";
    
    public final String updateType = "";
    
    public final String updateSeparator = "/";
    
    public final String updateSuffix = "";
    
    public final String updateTarget = "";

	/**
	 * Returns whether an update is in progress.
	 * @return true if updating.
	 */
	boolean isUpdating();
	
	/**
	 * Get update log tag.
	 * @return Tag value for log
	 */
	String getUpdateTag();
	
	/**
	 * Get download URL for vaccine update.
	 * @return update URL
	 */
	String getUpdateServerUrl() throws NetworkNotAvailableException;
	
	/**
	 * Sets to update enabled or disabled.
	 * @param enable 
	 */
	void setUpdateEnabled(boolean enable);
	
	/**
	 * Cancels ongoing update operation.
	 */
	void cancelUpdate();
	
	/**
	 * Sets the update server URL.
	 * @param path update server URL
	 */
	void setUpdateServerUrl(String path);
	
	/**
	 * Sets whether the update is forced.
	 * @param isForced forces update when true.
	 */
	void setUpdateForced(boolean isForced);
	
	/**
	 * Runs update check operation.
	 * @return update check result
	 * @throws NetworkNotAvailableException
	 */
	boolean isUpdateAvailable() throws NetworkNotAvailableException;
	
	/**
	 * Returns the local update path.
	 * @return local update path.
	 */
	String getUpdateLocalPath();
	
	boolean isUpdateLocked();
	
	String getUpdateMessage();
	
	boolean isUpdateComplete();
	
	/**
	 * [Global UPDATE] Get completion listener.
	 * @return Completion listener.
	 */
	OnUpdateListener getUpdateListener();
	
	/**
	 * [Global UPDATE] Get update status.
	 * @return current update status
	 */
	String getUpdateStatus();
	
	void clearUpdate();
	
	void setUpdateRetry(int maxRetry);
	
	/**
	 * [Global UPDATE] Sets event handler callback instance.
	 * @param handler handler callback
	 */
	void setUpdateHandler(Handler handler);
	
	/**
	 * [Global UPDATE] Sets completion event receiver.
	 * @param receiver Completion listener
	 */
	void setUpdateListener(OnUpdateListener receiver);
	
	void setUpdateChannel(String serverChannel);
	
	/**
	 * [Global UPDATE] Update core request.
	 * @throws NetworkNotAvailableException
	 */	
	void applyUpdate() throws NetworkNotAvailableException;
	
	/**
	 * [Remote UPDATE]
	 */
	boolean isUpdateNeeded() throws NetworkNotAvailableException;
	
	/**
	 * [Remote UPDATE] Download remote file.
	 * @param pathUrl target file path to be downloaded.
	 */
	void getUpdateFile(String pathUrl);
	
	boolean isUpdateDownloaded() throws NetworkNotAvailableException;
	
	void setUpdateDebug(boolean bDebug);	
	
	String getUpdateDataDir() throws NetworkNotAvailableException;
	
	/**
	 * 보안패치 업데이트 체크
	 * @return 업데이트필요:true, 업데이트없음:false 
	 */
	boolean checkUpdate() throws NetworkNotAvailableException;

	/** Downloads and installs the engine update. */
	void updateEngine() throws NetworkNotAvailableException;

	/** Downloads and installs the pattern update. */
	void updatePattern() throws NetworkNotAvailableException;

	/** Reloads the local engine and pattern information. */
	void refreshInfo();

	/** Selects what is updated (1 pattern, 2 engine, 3 both). */
	void setUpdateTarget(int target);

	/** Names the update channel by its label. */
	void setUpdateTarget(String target);

	/** Stops the update thread. */
	void stopUpdate();

	/** Number of patterns, for display. */
	String getCountText();

	/** Engine and pattern versions, for display. */
	String getVersionText();
	
	/**
	 * 보안패치 업데이트 리스너
	 */
	interface OnUpdateListener {
		/**보안패치 업데이트 시작*/
		public void onUpdateStart(String tag);
		/**보안패치 업데이트 진행*/
		public void onUpdateProgress(String oldValue, int newValue);
		/**보안패치 업데이트완료*/
		public void onUpdateComplete(String tag, String msg);
		/**보안패치 업데이트 에러*/
		public void onUpdateError(String tag, String err);
	}
}
