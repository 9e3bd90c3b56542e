package m.client.android.library.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bridge.FileUtils;
import app.webserver.StorageDirectory;
import m.client.android.library.core.managers.LocalFileContentProvider;

@RunWith(RobolectricTestRunner.class)
public class LocalResourcesTest {

	@Test
	public void providerServesALocalFileReadOnly() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("local".getBytes());
		out.close();
		LocalFileContentProvider provider = new LocalFileContentProvider();

		ParcelFileDescriptor pfd = provider.openFile(Uri.fromFile(file), "r");
		assertEquals("local", new Scanner(new FileInputStream(pfd.getFileDescriptor())).next());
		assertNull(provider.openFile(Uri.fromFile(new File(file.getParent(), "missing.txt")), "r"));
		assertEquals("local", new String(FileUtils.readFileBytes(file.getPath())));
	}

	@Test
	public void localServerServesAssetsAndAnswersMissingFiles() throws Exception {
		new PageScreen(PageScreen.START);
		StorageDirectory.start(RuntimeEnvironment.getApplication());

		HttpURLConnection asset = (HttpURLConnection) new URL(StorageDirectory.getRoot() + "/res/www/Manifest.xml").openConnection();
		assertEquals(200, asset.getResponseCode());
		assertTrue(new Scanner(asset.getInputStream()).useDelimiter("\\A").next().contains("<start_page>"));

		// the page on screen is served only from a local file, which the assets are not
		HttpURLConnection page = (HttpURLConnection) new URL(StorageDirectory.getRoot() + "/res/www/html/index.html").openConnection();
		assertEquals(404, page.getResponseCode());
		assertTrue(new Scanner(page.getErrorStream()).useDelimiter("\\A").next().contains("not found"));
	}
}
