/*
 * Static checks on the running device: form factor, SDK level, emulator model strings and whether
 * an HTTP proxy is set.
 */
package app.bridge;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Proxy;
import android.os.Build;

public class DeviceEnvironment {
  
	public static String getDeviceType(Context context) {
		if (isTablet(context)) {
			return "tablet";
		}
		return "phone";
	  }
	
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	  }
 
	  public static boolean isLargeScreen(Context context) {
	    // Keeps only the size bits of screenLayout and counts LARGE or XLARGE as large, since
	    // XLARGE is the higher constant.
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	  }
	  
	  public static boolean isEmulator() {
		  String model = android.os.Build.MODEL;
		  // Only Build.MODEL is inspected, so a device whose model lacks these substrings reads as
		  // real hardware.
		  if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK"))
			  return true;
		  return false;
	  }
	
	  @SuppressWarnings("deprecation")
	public static boolean isProxySet(Context context) {
		  // From API 14 the proxy is read from system properties, and earlier from
		  // android.net.Proxy. A missing port property becomes -1, which counts as no proxy.
		  boolean isICSOrHigher = Build.VERSION.SDK_INT >= 14;
		    try {
		      String host = null;
		      int port = 0;
		      if (isICSOrHigher) {
		        host = System.getProperty("http.proxyHost");
		        String portStr = System.getProperty("http.proxyPort");
		        port = Integer.parseInt((portStr != null ? portStr : "-1"));
		      } else {
		        host = Proxy.getHost(context);
		        port = Proxy.getPort(context);
		      }
		      // A proxy counts only with a non-empty host and a port of 0 or more; an unparsable
		      // port goes to the catch and gives false.
		      return (host != null && !host.equals("") && port >= 0);
		    } catch (Exception e) {
		      e.printStackTrace();
		      return false;
		    }
	  
	  }
	  
	  /**
	   * Check if device is a tablet.
	   */
	  public static boolean isTablet(Context context) {
	    // Requires API 11 or later as well as a large screen.
	    return ( isHoneycombOrLater() && isLargeScreen(context));
	  }
	  
	  public static boolean isHoneycombOrLater() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	  }
   
}
