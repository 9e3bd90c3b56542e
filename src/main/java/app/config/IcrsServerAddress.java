package app.config;

/**
 * Address of the certificate relay (ICRS) the export screen sends to. It is read from the system
 * property "icrs.server.address" and defaults to this machine.
 */
public final class IcrsServerAddress {

	private static String serverAddress = System.getProperty("icrs.server.address", "127.0.0.1");

	public static String getServerAddress() {
		return serverAddress;
	}

	public static void setServerAddress(String address) {
		serverAddress = address;
	}
}
