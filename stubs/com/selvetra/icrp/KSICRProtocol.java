package com.selvetra.icrp;

import com.selvetra.ks.KSCertificateLoader;
import com.selvetra.ks.KSUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Stand-in for the certificate relay client of the KS SDK (its wire protocol is not in the repo).
 * Speaks the protocol of ICRRelayServer: import1 asks the relay for a 12-digit number, export1
 * sends a certificate and key under that number, import2 waits for them. Results are tables with
 * CODE and MESSAGE: SC200/SC201/SC202 for success, PT117 for an unknown number, NT300 when the
 * relay cannot be reached.
 */
public class KSICRProtocol {

	static final int TIMEOUT = 60000;

	private final String host;
	private final int port;
	private String number;
	private Socket socket;

	public KSICRProtocol(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public byte[] getCert(String certPath) throws KSICRProtocolException {
		return read(certPath, KSCertificateLoader.CERT_FILE);
	}

	public byte[] getKey(String certPath) throws KSICRProtocolException {
		return read(certPath, KSCertificateLoader.KEY_FILE);
	}

	private static byte[] read(String certPath, String name) throws KSICRProtocolException {
		File f = new File(certPath);
		File file = f.isDirectory() ? new File(f, name) : new File(f.getParentFile(), name);
		try {
			return KSUtil.readFile(file.getPath());
		} catch (IOException e) {
			throw new KSICRProtocolException(e.getMessage());
		}
	}

	public Hashtable import1() {
		Hashtable result = call("IMPORT1", null, null, null);
		number = (String) result.get("RANDOMNUMBER");
		return result;
	}

	public Hashtable import2() {
		return call("IMPORT2", number, null, null);
	}

	public Hashtable export1(byte[] cert, byte[] key, String code) {
		if (cert == null || key == null) {
			Hashtable result = new Hashtable();
			result.put("CODE", "PT100");
			result.put("MESSAGE", "no certificate or key");
			return result;
		}
		return call("EXPORT1", code, cert, key);
	}

	@SuppressWarnings("unchecked")
	private Hashtable call(String command, String code, byte[] cert, byte[] key) {
		Hashtable result = new Hashtable();
		try {
			Socket s = new Socket();
			synchronized (this) {
				socket = s;
			}
			s.connect(new InetSocketAddress(host, port), TIMEOUT);
			s.setSoTimeout(TIMEOUT);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeUTF(command);
			out.writeUTF(code == null ? "" : code);
			ICRRelayServer.writeBlob(out, cert);
			ICRRelayServer.writeBlob(out, key);
			out.flush();
			DataInputStream in = new DataInputStream(s.getInputStream());
			result.put("CODE", in.readUTF());
			result.put("MESSAGE", in.readUTF());
			String number = in.readUTF();
			if (number.length() > 0) {
				result.put("RANDOMNUMBER", number);
			}
			byte[] c = ICRRelayServer.readBlob(in);
			byte[] k = ICRRelayServer.readBlob(in);
			if (c != null) {
				result.put("CERT", c);
				result.put("KEY", k);
			}
			s.close();
		} catch (IOException e) {
			result.put("CODE", "NT300");
			result.put("MESSAGE", String.valueOf(e.getMessage()));
		}
		return result;
	}

	public synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
