/*
 * File and asset helpers: building a content URI for a file name, preparing target paths, testing
 * for and parsing assets, reading whole files, and deleting files under the configured document
 * directory. readAssetProperties turns key=value lines into a ParameterMap.
 */
package app.bridge;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.config.AppConfig;
import app.config.ParameterMap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class FileUriUtil {
	
	public static Uri getFileUri(Context context,String filePath) {
		Uri imageUri = null;
		try {
			File file = new File(context.getFilesDir(),"media/photo/media");
			if(!file.exists()) {
				file.mkdirs();
			}

			// Only the last name segment of filePath is kept. The URI points at a file of that
			// name under files/media/photo/media, served through the packageName.provider
			// authority.
			File tempFile = new File(file, new File(filePath).getName());
			imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", tempFile);
		} catch(Exception e) {
			// When caught the exception, will retrieve uri any other way.
			imageUri = Uri.fromFile(new File(filePath));
		}
		
		return imageUri;
	}
	
	/**
	 * Makes the parent directories of the path and removes a file left there.
	 */
	public static void prepareFile(String filePath) {
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		file.delete();
	}

	public static boolean assetExists(Context context, String assetFile){
		AssetManager am = context.getAssets();

		boolean isExist = false;
		try{
			// Opening the asset is the existence test, so any failure, not only a missing asset,
			// gives false.
			InputStream inputStream = am.open(assetFile, AssetManager.ACCESS_BUFFER);
			inputStream.close();
			isExist = true;
		} catch(Exception e){
			isExist = false;
		}
		
		return isExist;
	}
	 
	 /**
	 * Read file to byte array
	 */	 
	public static byte[] readFileBytes(String path) {
		
		File file = new File(path);
		
        // A missing file returns null, as does a stream that cannot be opened.
        if (!file.exists())
            return null;

        byte[] result = null;
        
        try {
        	FileInputStream fis = new FileInputStream(file);
        	BufferedInputStream bif = new BufferedInputStream(fis);
        	try {
        		// The array is sized from available() on the raw file stream before anything is
        		// read.
        		result = new byte[fis.available()];
        		bif.read(result);
        	} catch (Exception e) {
        		LogUtil.logException(e);
        	} finally {
        		fis.close();
        		bif.close();
        	}
        } catch (Exception e) {
        	LogUtil.logException(e);
        	e.printStackTrace();
        }
        
        return result;
	}

	
	public static ParameterMap readAssetProperties(Context ctx, String assetFile) throws IOException{
		AssetManager am = ctx.getAssets();

		InputStream isProperties = am.open(assetFile, AssetManager.ACCESS_BUFFER);

		DataInputStream in = new DataInputStream(isProperties);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		ParameterMap parameters = new ParameterMap();
		
		String strLine;
		StringTokenizer st;
		while ((strLine = br.readLine()) != null) {
			st = new StringTokenizer(strLine,"=");
			// a line is one key and the value after its first '='
			if (st.hasMoreTokens()) {
				String key = st.nextToken().trim();
			
				// Lines whose first token starts with # are comments, and lines without = are
				// skipped. For the line a = b=c, the key is a and the value is b=c.
				if(key.startsWith("#") || strLine.indexOf('=') < 0){
					continue;
				}
				String value = strLine.substring(strLine.indexOf('=') + 1).trim();
				parameters.put(key,value);
			}
		}
		
		isProperties.close();
		in.close();
		br.close();
		
		return parameters;
	}


	/**
	 * Synchronized on the class, so deletes through this method run one at a time.
	 */
	synchronized public static boolean deleteFileByName(String name){
        boolean result = false;
		// name is appended straight to documentDir with no separator, so one of the two must
		// supply the slash.
		File file = new File(AppConfig.getInstance().documentDir + name);
		if(file.exists()){
		    file.delete();
			TraceLog.logInfo(file.getName()+"  deleted");
		    result = true;
        }
        return result;
	}
	
	 
}
