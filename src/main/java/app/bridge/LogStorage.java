/*
 * Runs logcat as a child process and copies its lines that contain this app's process id into
 * FileLogger. A background thread does the copying every two seconds. start2 must run first, so
 * that FileLogger is initialised and the process exists before readLogcat opens its output.
 */
package app.bridge;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogStorage {
	
	static Context appContext;
	static Thread logThread = null;
	static Process logcatProcess = null;
	static BufferedReader logReader = null;
	
    private static Runnable logRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				
				while(true) {			    
					// The loop only ends when an exception, such as an interrupt during sleep,
					// escapes it.
					Thread.sleep(2000);
					readLogcat();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}								 
		}
	};
	
	public static void readLogcat(){
		
		int myPid = android.os.Process.myPid();
		
		try {
			if(logReader == null) {
				// The reader is created once from logcatProcess and reused. After an IOException
				// it is closed and set to null, so the next pass opens it again.
				logReader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
			}
			
			String line = "";
			while((line = logReader.readLine()) != null) {
				
				// GC_CONCURRENT lines are dropped before the process id test.
				if(line.indexOf("GC_CONCURRENT") > -1) continue;
				if(line.contains(String.valueOf(myPid))) {
					FileLogger.writeLog("", "Morpheus Log: ", line + System.getProperty("line.separator"));
				}
		        
			}
			 
		} catch (IOException e) {
			e.printStackTrace();
			if (logReader != null) {
				try {
					logReader.close();
					logReader = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}    
			}
		}
		
	}
	
	public static void start2(Context context)
	{
		appContext = context;
		 
		FileLogger.init(context);
		 
	     startLogcat();
	     
	}
	
	static public synchronized void startLogcat() {


		try {
			logcatProcess = Runtime.getRuntime().exec("logcat");
		} catch (Exception e) {
			e.printStackTrace();
		}
				 
		// Only the first call starts the reader thread; later calls just run logcat again.
		if(logThread == null) {
			logThread = new Thread(null, logRunnable, "send_data");
			logThread.start();
		}
	}


}
