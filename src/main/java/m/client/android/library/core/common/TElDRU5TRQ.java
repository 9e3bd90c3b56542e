/*
 * Loads one native library when the class is first used, trying the names in order and stopping at
 * the first that loads. Each public fetch method returns the string from one native method. If no
 * library loads, those calls fail at runtime.
 */
package m.client.android.library.core.common;

public class TElDRU5TRQ {
	private static final String[] libraryNames = {
			"MCore",
			"Morpheus",
			"AbleMobile"
	};

	// Load the first native library that is available.
	static {
		for (int i = 0; i < libraryNames.length; ++i) {
			try {
				System.loadLibrary(libraryNames[i]);
				break;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public static String fetchPrimary() {
		return c2hz();
	}
	public static native String aW5kZXhz();

	public static String fetchSecondary() {
		return aW5kZXhz();
	}

	public static native String bWQ1();

	public static String fetchTertiary() {
		return bWQ1();
	}

	public static native String c2hz();

}
