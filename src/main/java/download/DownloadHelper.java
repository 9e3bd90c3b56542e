package download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;

import app.config.AppConfig;

/** Downloads through the system download manager for the given package. */
public class DownloadHelper {

	public static class DownloadQuery {
		final DownloadManager.Query query = new DownloadManager.Query();

		public DownloadQuery setFilterById(long... ids) {
			query.setFilterById(ids);
			return this;
		}
	}

	public static class DownloadRequest {
		final DownloadManager.Request request;

		public DownloadRequest(Uri uri) {
			request = new DownloadManager.Request(uri);
		}

		public DownloadRequest setDestinationUri(Uri uri) {
			request.setDestinationUri(uri);
			return this;
		}
	}

	private final DownloadManager manager;
	private final String packageName;

	public DownloadHelper(ContentResolver resolver, String packageName) {
		this.packageName = packageName;
		this.manager = (DownloadManager) AppConfig.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public long enqueue(DownloadRequest request) {
		request.request.setTitle(packageName);
		return manager.enqueue(request.request);
	}

	public Cursor query(DownloadQuery query) {
		return manager.query(query.query);
	}

	/** Removes the downloads; none of them found is a FileNotFoundException. */
	public int remove(long... ids) throws FileNotFoundException {
		int removed = manager.remove(ids);
		if (removed == 0) {
			throw new FileNotFoundException("no download " + java.util.Arrays.toString(ids));
		}
		return removed;
	}
}
