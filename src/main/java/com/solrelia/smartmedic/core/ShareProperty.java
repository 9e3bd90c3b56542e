/*
 * Keeps string settings in a properties file named property in the app files directory, loaded
 * into memory once and rewritten in full on each change. getInstance hands out one cached object,
 * and the constructor creates the file if needed and loads it. getProperty reads only the
 * in-memory copy, while setProperty updates memory and stores the whole set back. A shared
 * ReentrantLock serialises loading and storing.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

public final class ShareProperty {
	
	private static final String propertyFileName = "property";

	/**
	 * Static, so constructing another instance replaces the table that every existing instance
	 * reads.
	 */
	private static Properties properties;

	private static File propertyFile;

	Context context;

	String filePath;

	private static FileInputStream inputStream = null;

	private static FileOutputStream outputStream = null;

	private static ReentrantLock fileLock = new ReentrantLock();

	public static ShareProperty instance = null;

	public static ShareProperty getInstance(Context context) {
		if (instance == null) {
			instance = new ShareProperty(context);
		}
		return instance;
	}
	
	public ShareProperty(Context context) {

		fileLock.lock();

		this.context = context;
		
		filePath = context.getFilesDir().getAbsolutePath()+File.separator+propertyFileName;
		propertyFile = new File(filePath);

		properties = new Properties();

		// An empty file is created so the load below can open it on first run; if creation fails,
		// the load reports FileNotFoundException and the table stays empty.
		if (!propertyFile.exists()) {
			try {
				propertyFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			inputStream = new FileInputStream(propertyFile);
			properties.load(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		fileLock.unlock();
	}

	public String getProperty(String keyValue) {
		// Returns null for a key never set; no disk access happens here.
		return properties.getProperty(keyValue);
	}
	
	public void setProperty(String keyValue, String valValue) {
		
		fileLock.lock();
		
		properties.setProperty(keyValue, valValue);
		try {
			// Opening the stream truncates the file, so store must write every entry, not just the
			// changed one.
			outputStream = new FileOutputStream(propertyFile);
			properties.store(outputStream, "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
		fileLock.unlock();
	}
}
