package com.selvetra.ks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A socket to a KS server. Tokens are framed as one type byte, a 4-byte big-endian length and the
 * data; an empty token reads as null.
 */
public final class KSNet {

	static final int TIMEOUT = 30000;

	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;

	public KSNet(String host, int port) throws KSNetException {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		} catch (IOException e) {
			throw new KSNetException("connect " + host + ":" + port, e);
		}
	}

	public void writeToken(byte[] data, byte type) throws KSNetException {
		byte[] frame = new byte[5 + data.length];
		frame[0] = type;
		System.arraycopy(KSUtil.intToByte(data.length), 0, frame, 1, 4);
		System.arraycopy(data, 0, frame, 5, data.length);
		write(frame);
	}

	public byte[] readToken() throws KSNetException {
		try {
			in.readByte();
			int len = in.readInt();
			if (len <= 0) {
				return null;
			}
			byte[] data = new byte[len];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			throw new KSNetException("read", e);
		}
	}

	public void write(byte[] data) throws KSNetException {
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			throw new KSNetException("write", e);
		}
	}

	public void readFully(byte[] buf) throws IOException {
		in.readFully(buf);
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
