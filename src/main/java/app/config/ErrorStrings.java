/*
 * Copies localized network error texts from Android string resources into the static fields of
 * Messages, and keeps fixed lists of candidate manifest and license file paths. The Messages
 * fields start as empty strings, so code reading them before loadMessages has run gets "" rather
 * than a message.
 */
package app.config;

import android.content.Context;

import app.bridge.PageUtils;

public final class ErrorStrings {

	
	/**
	 * Each call overwrites all five Messages fields from the given Context's resources, so the
	 * texts follow whichever Context was passed last.
	 */
	public static void loadMessages(Context context){
		Messages.connectionError = PageUtils.getStringResource(context, "mp_network_connection_error");
		Messages.timeoutError = PageUtils.getStringResource(context, "mp_network_timeout");
		Messages.networkError = PageUtils.getStringResource(context, "mp_network_error");
		Messages.urlError = PageUtils.getStringResource(context, "mp_network_url_error");
		Messages.internalError = PageUtils.getStringResource(context, "error_msg_internal_network1");
	}
	
	
	/**
	 * Each array lists its candidate paths in a fixed order.
	 */
	public static final class FilePaths {

		public static final String[] manifestPaths = 
			new String[] { "res/www/Manifest.xml", 
					   "res/Manifest.xml", 
					   "res/www/AppManifest.xml", 
					   "res/AppManifest.xml"};

		public static final String[] licensePaths = 
			new String[] { "res/mcore.mobile.lic", 
					   "res/morpheus.mobile.lic", 
					   "res/able.mobile.lic" };
	}

	/**
	 * Shared mutable static state, filled only by loadMessages.
	 */
	public static class Messages {

		public static String connectionError = "";
		public static String timeoutError = "";
		public static String networkError = "";
		public static String urlError = "";
		public static String internalError = "";
	}
}
