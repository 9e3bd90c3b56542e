/*
 * Copies a file to another path in 4096-byte blocks, creating the parent folders first, and
 * deletes files with a trace log entry.
 */
package app.bridge;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopyUtils {
	
	private static int BUFFER_SIZE = 4096;
	 public static boolean copyFile(String source, String target, String overWrite) throws IOException {
	    	
	    	boolean result = false;
	    	File sourceFile = new File(source);
	    	
	    	File targetFile = new File(target);
	    	if(!targetFile.getParentFile().exists()) {
				targetFile.getParentFile().mkdirs();
			}
	    	
		
			// Only the exact string YES allows overwriting; any other value returns false when the
			// target already exists, and a null value throws.
			if(!overWrite.equals("YES") && targetFile.exists())return false;
			
			if (!sourceFile.exists()) {
			    sourceFile.mkdirs();
			}
    	
		    FileInputStream fis = new FileInputStream(sourceFile);
		    BufferedInputStream bif = new BufferedInputStream(fis);

			// The parent path is cut at the last slash in target, so a target without a slash
			// throws StringIndexOutOfBoundsException here.
			String parentPath = target.substring(0, target.lastIndexOf("/"));
			
			File parentFile = new File(parentPath);
			if(!parentFile.exists()) {
				parentFile.mkdirs();
			}
			
		    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
		    
		    byte[] buffer = new byte[BUFFER_SIZE];
		    int readLength = 0;
		    
		    while ((readLength = bif.read(buffer, 0, BUFFER_SIZE)) != -1) {
		    	out.write(buffer, 0, readLength);
			}

		    out.flush();
		    out.close();
		    bif.close();
		    result = true;

	    	return result;
	    }
	 
	public static void deleteFile(String path) {	
		File file = new File(path);
		file.delete();	
		// The name is logged whether or not delete succeeded.
		TraceLog.logInfo(file.getName()+"  deleted");
	}
	
	
}
