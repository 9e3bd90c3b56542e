package page;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.bridge.FileUtils;

/**
 * Unpacks a zip file of the assets into a directory on a worker thread, reporting each file.
 * The charset code names the encoding of the entry names: 1 EUC-KR, otherwise UTF-8.
 */
public class ResourceCopier {

	public interface ResourceCopyListener {
		void onSuccess();

		void onProgress(String fileName, int totalSize, int readSize, int remainingSize, int per);

		void onFailure(String fileName, Exception e);
	}

	private final Activity activity;
	private final String zipName;
	private final String targetDir;
	private final Charset charset;
	private final ResourceCopyListener listener;

	public ResourceCopier(Activity activity, String zipName, String targetDir, int charset, ResourceCopyListener listener) {
		this.activity = activity;
		this.zipName = zipName;
		this.targetDir = FileUtils.resolvePath(targetDir);
		this.charset = Charset.forName(charset == 1 ? "EUC-KR" : "UTF-8");
		this.listener = listener;
	}

	public void start() {
		new Thread("resource-copier") {
			public void run() {
				copy();
			}
		}.start();
	}

	void copy() {
		String current = zipName;
		try {
			InputStream asset = activity.getAssets().open(zipName);
			int total = asset.available();
			ZipInputStream zip = new ZipInputStream(asset, charset);
			File base = new File(targetDir);
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				current = entry.getName();
				File target = new File(base, current);
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				int read;
				while ((read = zip.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.close();
				int remaining = asset.available();
				int done = total - remaining;
				listener.onProgress(current, total, done, remaining, total == 0 ? 100 : done * 100 / total);
			}
			zip.close();
			listener.onSuccess();
		} catch (Exception e) {
			listener.onFailure(current, e);
		}
	}
}
