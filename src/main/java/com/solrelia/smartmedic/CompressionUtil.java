package com.solrelia.smartmedic;

import app.codec.XorDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Handles ZIP file decompression.
 */
public final class CompressionUtil {
	
	/**
	 * ZIP path vulnerability patch
	 *		
	 * @param destinationFile target file
	 * @param destinationPath destination path
	 * @exception Exception
	 */
	private static void validatePath(File destinationFile,String destinationPath) throws Exception{		
		String canonicalDestPath1 = new File(destinationPath).getCanonicalPath();
		String canonicalDestPath2 = destinationFile.getCanonicalPath();
		String destPrefix = canonicalDestPath1.endsWith(File.separator) ? canonicalDestPath1 : canonicalDestPath1 + File.separator;
		if (!canonicalDestPath2.equals(canonicalDestPath1) && !canonicalDestPath2.startsWith(destPrefix)) {
	            throw new Exception(String.format(XorDecoder.decodeString(""), canonicalDestPath1));
	    }
	}	
	
	/**
	 * Closes a file input stream, trapping exceptions.
	 * @param fis object to close.
	 */
	public static void closeQuietly(FileInputStream fis) {
		try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes a file output stream, trapping exceptions.
	 * @param fos object to close.
	 */
	public static void closeQuietly(FileOutputStream fos) {
		try {
			if (fos != null) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unzip all the files from the specified ZIP file to the same dir.
	 * @param zipFile ZIP file path to unzip.
	 * @param targetDir destination dir path.
	 */
	public static void unzip(String zipFile, String targetDir) {
		
		File f = new File(targetDir);
		try {
			validatePath(f, targetDir);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (!f.exists())
			f.mkdirs();
		
		byte[] buffer = new byte[1024];
		
		try {
			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(fis);
			ZipEntry zipentry = null;
			while ((zipentry = zis.getNextEntry()) != null) {
				String filename = zipentry.getName();
				File file = new File(targetDir + File.separator + filename);
				try {
					validatePath(file, targetDir);
				} catch (Exception e) {
					e.printStackTrace();
					// entries that resolve outside the target dir are skipped
					continue;
				}
				File fmd = new File(file.getParent());
				try {
					validatePath(fmd, targetDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fmd.mkdirs();
				if (zipentry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				FileOutputStream fos = new FileOutputStream(file);
				int size = 0;
				while ((size = zis.read(buffer)) > 0) {
					fos.write(buffer, 0, size);
				}
				fos.close();
				zis.closeEntry();
			}
			zis.closeEntry();
			zis.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unzip the specified zipFile to target dir.
	 * @param zipFile .zip file path to unzip.
	 * @param targetDir destination dir path.
	 * @param fileName destination file name.
	 */
	public static void unzip(String zipFile, String targetDir, String fileName) {
		
		File f = new File(targetDir);
		try {
			validatePath(f, targetDir);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (!f.exists())
			f.mkdirs();
		
		byte[] buffer = new byte[1024];
		
		try {
			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(fis);
			ZipEntry zipentry = null;
			while ((zipentry = zis.getNextEntry()) != null) {
				File file = new File(targetDir + File.separator + fileName);
				try {
					validatePath(file, targetDir);
				} catch (Exception e) {
					e.printStackTrace();
					// entries that resolve outside the target dir are skipped
					continue;
				}
				File fmd = new File(file.getParent());
				try {
					validatePath(fmd, targetDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fmd.mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				int size = 0;
				while ((size = zis.read(buffer)) > 0) {
					fos.write(buffer, 0, size);
				}
				fos.close();
				zis.closeEntry();
			}
			zis.closeEntry();
			zis.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
