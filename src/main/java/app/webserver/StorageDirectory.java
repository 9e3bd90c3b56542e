package app.webserver;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

import app.bridge.LogUtil;

/**
 * The local HTTP server of the pages: it listens on loopback and hands every request to
 * {@link ResourceHandler}; {@link #getRoot()} is its base URL.
 */
public class StorageDirectory {

	private static ServerSocket serverSocket = null;

	public static synchronized void start(Context context) {
		if (serverSocket != null) {
			return;
		}
		try {
			serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			LogUtil.logException(e);
			return;
		}
		UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
		mapper.register("*", new ResourceHandler(context));
		final HttpService service = new HttpService(new ImmutableHttpProcessor(new ResponseDate(),
				new ResponseServer("local"), new ResponseContent(), new ResponseConnControl()), mapper);
		final ServerSocket listening = serverSocket;
		Thread thread = new Thread("local-server") {
			public void run() {
				while (!listening.isClosed()) {
					try {
						Socket socket = listening.accept();
						DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8 * 1024);
						conn.bind(socket);
						service.handleRequest(conn, new org.apache.http.protocol.BasicHttpContext());
						conn.shutdown();
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** Base URL of the local server, e.g. http://127.0.0.1:40123; empty before it runs. */
	public static String getRoot() {
		return serverSocket == null ? "" : "http://127.0.0.1:" + serverSocket.getLocalPort();
	}
}
