package com.selvetra.ks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the CA's RA server that KSRmpYessign's issue and update requests go to, on
 * loopback. Reads a request as makeMSGIssue/makeMSGUpdate frame it: four digits giving the frame's
 * length less one, a header ("20", time, "0001", four digits of body length) ending at '$', and a
 * body of 18 '$'-separated fields (channel, date, "", count, company, product(vendor), "04"+digit,
 * 13 time digits, "04", four free fields, the 20-byte address and four trailing ones). A
 * well-formed request gets a fresh 8-digit reference number and a 19-character authorisation code,
 * an HMAC of the number and the request under the RA's key, answered as four length digits and
 * "channel$date$reference$code$$". A malformed one gets no answer: the connection is closed.
 */
public class KSRaServer implements Runnable {

	private final ServerSocket server;
	private final Map<String, String> issued = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final byte[] key = new byte[32];

	public KSRaServer(int port) throws IOException {
		server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		random.nextBytes(key);
		Thread t = new Thread(this, "ra-server");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The authorisation code issued with a reference number, or null. */
	public synchronized String authCodeFor(String refNum) {
		return issued.get(refNum);
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				s.setSoTimeout(10000);
				byte[] answer = answer(new DataInputStream(s.getInputStream()));
				if (answer != null) {
					OutputStream out = s.getOutputStream();
					out.write(String.format("%04d", answer.length).getBytes(StandardCharsets.US_ASCII));
					out.write(answer);
					out.flush();
				}
			} catch (Exception e) {
				// the client went away or sent garbage; serve the next one
			}
		}
	}

	private byte[] answer(DataInputStream in) throws Exception {
		byte[] digits = new byte[4];
		in.readFully(digits);
		String length = new String(digits, StandardCharsets.ISO_8859_1);
		if (!length.matches("\\d{4}") || Integer.parseInt(length) < 30) {
			return null;
		}
		byte[] rest = new byte[Integer.parseInt(length) - 3];
		in.readFully(rest);
		String frame = new String(rest, StandardCharsets.ISO_8859_1);
		int end = frame.indexOf('$');
		if (end < 0 || !frame.substring(0, end).matches("20\\d+0001\\d{4}")) {
			return null;
		}
		int bodyLength = Integer.parseInt(frame.substring(end - 4, end));
		if (end + 1 + bodyLength > frame.length()) {
			return null;
		}
		String body = frame.substring(end + 1, end + 1 + bodyLength);
		String[] f = body.split("\\$", -1);
		if (f.length != 18 || f[0].isEmpty() || !f[1].matches("\\d+") || !f[3].matches("\\d+")
				|| f[4].isEmpty() || !f[5].matches("[^()]+\\([^()]+\\)") || !f[6].matches("04\\d")
				|| !f[7].matches("\\d{13}") || !f[8].equals("04") || f[13].length() != 20) {
			return null;
		}
		String refNum;
		String authCode;
		synchronized (this) {
			do {
				refNum = String.format("%08d", random.nextInt(100000000));
			} while (issued.containsKey(refNum));
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			mac.update(refNum.getBytes(StandardCharsets.US_ASCII));
			authCode = new BigInteger(1, mac.doFinal(rest)).toString(36).toUpperCase().substring(0, 19);
			issued.put(refNum, authCode);
		}
		return (f[0] + "$" + f[1] + "$" + refNum + "$" + authCode + "$$").getBytes(StandardCharsets.ISO_8859_1);
	}
}
