package com.selvetra.ks;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the CA's CRL check server, on loopback. Speaks KSClient's exchange over KSNet
 * tokens: answers the client random with its own, then decrypts the length-prefixed certificate
 * and answers a non-empty token when the certificate is in its validity period and its serial is
 * not in the revocation list, an empty token otherwise.
 */
public class KSCrlServer implements Runnable {

	private final ServerSocket server;
	private final Set<BigInteger> revoked = new HashSet<BigInteger>();

	public KSCrlServer(int port) throws IOException {
		server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this, "crl-server");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized void revoke(BigInteger serial) {
		revoked.add(serial);
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				serve(new DataInputStream(s.getInputStream()), new DataOutputStream(s.getOutputStream()));
			} catch (Exception e) {
				// the client went away or sent garbage; serve the next one
			}
		}
	}

	private static byte[] read(DataInputStream in) throws IOException {
		in.readByte();
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data;
	}

	private static void write(DataOutputStream out, byte[] data) throws IOException {
		out.writeByte(0);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	private void serve(DataInputStream in, DataOutputStream out) throws Exception {
		byte[] clientRandom = read(in);
		byte[] serverRandom = new KSRand().getRandByte(16);
		write(out, serverRandom);
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(clientRandom);
		md.update(serverRandom);
		byte[] key = new byte[16];
		System.arraycopy(md.digest(), 0, key, 0, 16);
		byte[] plain = KSUtil.decryptSeed(read(in), new byte[16], key);
		int len = ((plain[0] & 0xFF) << 8) | (plain[1] & 0xFF);
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(plain, 2, len));
		boolean valid;
		synchronized (this) {
			valid = !revoked.contains(cert.getSerialNumber());
		}
		try {
			cert.checkValidity();
		} catch (Exception e) {
			valid = false;
		}
		write(out, valid ? "good".getBytes() : new byte[0]);
	}
}
