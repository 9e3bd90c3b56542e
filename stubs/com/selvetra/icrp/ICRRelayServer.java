package com.selvetra.icrp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the certificate copy relay server, on loopback. A receiving device asks for a
 * 12-digit number (IMPORT1) and waits for it (IMPORT2); a sending device delivers a certificate
 * and key under that number (EXPORT1). Frames: command, number, then two length-prefixed blobs
 * each way; answers start with CODE, MESSAGE and the number.
 */
public class ICRRelayServer implements Runnable {

	private final ServerSocket server;
	private final Map<String, byte[][]> sessions = new HashMap<String, byte[][]>();
	private final SecureRandom random = new SecureRandom();

	public ICRRelayServer(int port) throws IOException {
		server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this, "icr-relay");
		t.setDaemon(true);
		t.start();
	}

	/** Opens a session as IMPORT1 does; returns its number. */
	public synchronized String open() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			sb.append(random.nextInt(10));
		}
		sessions.put(sb.toString(), new byte[2][]);
		return sb.toString();
	}

	/** The certificate and key delivered under a number, or null. */
	public synchronized byte[][] delivered(String number) {
		byte[][] s = sessions.get(number);
		return s == null || s[0] == null ? null : s;
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			String command = in.readUTF();
			String number = in.readUTF();
			byte[] cert = readBlob(in);
			byte[] key = readBlob(in);
			byte[][] answer = null;
			String code;
			String message;
			if ("IMPORT1".equals(command)) {
				number = open();
				code = "SC200";
				message = "number issued";
			} else if ("EXPORT1".equals(command)) {
				synchronized (this) {
					byte[][] session = sessions.get(number);
					if (session == null) {
						code = "PT117";
						message = "no import request for this number";
					} else {
						session[0] = cert;
						session[1] = key;
						notifyAll();
						code = "SC202";
						message = "certificate sent";
					}
				}
			} else if ("IMPORT2".equals(command)) {
				synchronized (this) {
					long end = System.currentTimeMillis() + KSICRProtocol.TIMEOUT;
					while (sessions.containsKey(number) && delivered(number) == null
							&& System.currentTimeMillis() < end) {
						wait(1000);
					}
					answer = delivered(number);
				}
				code = answer == null ? "PT117" : "SC201";
				message = answer == null ? "nothing received" : "certificate received";
			} else {
				code = "PT100";
				message = "unknown command";
			}
			out.writeUTF(code);
			out.writeUTF(message);
			out.writeUTF(number);
			writeBlob(out, answer == null ? null : answer[0]);
			writeBlob(out, answer == null ? null : answer[1]);
			out.flush();
			s.close();
		} catch (IOException e) {
			// the client went away
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void writeBlob(DataOutputStream out, byte[] b) throws IOException {
		out.writeInt(b == null ? -1 : b.length);
		if (b != null) {
			out.write(b);
		}
	}

	static byte[] readBlob(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < 0) {
			return null;
		}
		byte[] b = new byte[len];
		in.readFully(b);
		return b;
	}
}
