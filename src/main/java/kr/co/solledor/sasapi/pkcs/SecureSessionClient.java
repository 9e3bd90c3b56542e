/*
 * Runs a key-exchange handshake with a server over a plain socket, then uses the keys it derives
 * to SEED-CBC encrypt and decrypt text blocks. handshake sends a random client hello, reads a
 * server hello carrying a random, a serial and a certificate, and encrypts a 48-byte premaster
 * secret under the certificate's public key. It expands the premaster secret into a master secret
 * and then into key material, and sends a MACed, encrypted finished message. The six key fields
 * are shared state: encryptBlock and decryptBlock read them, so they need a completed handshake
 * first. Bytes move between steps as hex strings via toHexString and hexToBytes.
 */
package kr.co.solledor.sasapi.pkcs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

import kr.co.solledor.sasapi.common.Logger;
import kr.co.solledor.sasapi.crypt.KISA_SEED_CBC;
import kr.co.solledor.sasapi.crypt.customcipher.SASAlgorithm;
import kr.co.solledor.sasapi.has160.AbstractChecksum;
import kr.co.solledor.sasapi.has160.MDgnu;
import kr.co.solledor.sasapi.util.Base64;
import kr.co.solledor.sasapi.util.StringUtil;

final class SecureSessionClient {

	/**
	 * Filled only by handshake from bMasterKey. seedKey/seedIv encrypt outgoing data, and
	 * seedDecryptKey/seedDecryptIv decrypt incoming blocks.
	 */
	private byte[] seedDecryptKey = new byte[16];
	private byte[] seedIv         = new byte[16];
	private byte[] seedDecryptIv  = new byte[16];
	private byte[] seedKey        = new byte[16];
	/**
	 * macKeyA keys the MAC on the finished message and on every block from encryptBlock.
	 */
	private byte[] macKeyA        = new byte[20];
	private byte[] macKeyB        = new byte[20];



	public SecureSessionClient() {}

	/**
	 * Connects to the first reachable port of the given host and performs
	 * the key exchange that sets up the session keys.
	 * @param sHost host followed by one or more ports
	 * @return the serial read from the server hello, or an empty string on failure
	 */
	public String handshake(String sHost) {
		// Stays empty until the server hello is parsed, and is reset to empty if any later step
		// throws, so callers can treat an empty result as failure.
		String serialNumber = "";

		Socket oSocket = null;


		String[] arr = sHost.split("");
		// At least a host and one port are needed; otherwise it returns without connecting.
		if (arr.length < 2) {
			return serialNumber;
		}

		String host = arr[0];
		int[] ports = new int[arr.length - 1];
		for (int i = 0; i < ports.length; i++) {
			// A port that is not a number throws NumberFormatException here, outside any try, so
			// it reaches the caller.
			ports[i] = Integer.parseInt(arr[i+1]);
		}

		// Ports are tried in order with a 5000 ms connect timeout each; the first one that
		// connects is kept and the rest are skipped.
		for (int i = 0; i < ports.length; i++) {
			try {
				oSocket = new Socket();
				Logger.log(""+host+""+ports[i]);
				oSocket.connect(new InetSocketAddress(host, ports[i]), 5000);
				Logger.log(""+host+""+ports[i]);			
			} catch (ConnectException e) {
				e.printStackTrace();
				oSocket = null;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				oSocket = null;
			} catch (Exception e) {
				e.printStackTrace();
				oSocket = null;
			}

			if (oSocket != null) {
				break;
			}
		}

		// If no port connected, the exchange is skipped and the empty serial is returned.
		if (oSocket != null) {

			// temp1 is the client random, temp4 the server random, temp5 the premaster secret and
			// temp6 the master secret.
			byte[] temp1 = new byte[32];
			byte[] temp4 = new byte[32];
			byte[] temp5 = new byte[48];
			byte[] temp6 = new byte[48];
			OutputStream output = null;
			InputStream input = null;

			try {
				String s2 = null;
				String s4 = null;
				String s6 = null;

				output = oSocket.getOutputStream();
				input = oSocket.getInputStream();

				// === 1-1. send client hello ===
				new SecureRandom().nextBytes(temp1);

				s4 = ""
						+ toHexString(temp1).toUpperCase() + "";

				writeHexLine(output, s4);

				// === 2-1. receive server hello ===
				String responsehex = "";
				// The returned packet still starts with its 5-byte header, so the offsets below
				// count from the header.
				byte[] serverHelloPacket = readResponse(input);

				// The serial is the 46 bytes at offset 44, decoded with the platform charset.
				byte[] temp17 = new byte[46];
				System.arraycopy(serverHelloPacket, 44, temp17, 0,
						temp17.length);
				serialNumber = new String(temp17);

				// server random save
				System.arraycopy(serverHelloPacket, 11, temp4, 0, temp4.length);
				// readHexField reads big-endian unsigned fields. If the 3-byte field at offset 6
				// is 100, the certificate length sits at 116 and the DER bytes start at 119.
				int nStartCN = 9 + readHexField(serverHelloPacket, 6, 3) + 7;
				int nLenCN = readHexField(serverHelloPacket, nStartCN, 3);

				// set certificate
				byte[] temp12 = new byte[nLenCN];
				System.arraycopy(serverHelloPacket, nStartCN + 3, temp12, 0,
						temp12.length);

				// The DER bytes are Base64-encoded so parseCertPublicKey can wrap them as PEM
				// text. If parsing fails, x1 is null, cipher init throws, and the catch below
				// clears the serial.
				char[] l = Base64.encode(temp12);

				String s8 = new String(l);

				PublicKey x1 = parseCertPublicKey(s8);

				// === 3-1. send premaster secret ===
				SecureRandom randomGeneratorRandom = new SecureRandom();
				randomGeneratorRandom.nextBytes(temp5);
				// Only the first two bytes are fixed; the other 46 stay random.
				temp5[0] = (byte) 0x03;
				temp5[1] = (byte) 0x00;

				Cipher cipher1 = Cipher.getInstance(SASAlgorithm.getName(""));

				cipher1.init(Cipher.ENCRYPT_MODE, x1);

				byte[] temp18 = cipher1.doFinal(temp5);

				// OR-ing with 0x10000 and dropping the first digit zero-pads each length to four
				// hex digits. For a 128-byte ciphertext, 132 gives "0084" and 128 gives "0080".
				responsehex = ""
						+ Integer.toHexString(temp18.length + 4 | 0x10000)
								.substring(1) + ""
						+ Integer.toHexString(temp18.length | 0x10000)
								.substring(1)
						+ toHexString(temp18).toUpperCase();

				writeHexLine(output, responsehex);

				// === 4-1. session key generation ===
				MessageDigest outerDigest = null;
				MessageDigest innerDigest = null;

				// derive master secret from the premaster secret
				outerDigest = MessageDigest.getInstance(SASAlgorithm.getName(""));
				innerDigest = MessageDigest.getInstance(SASAlgorithm.getName(""));

				String s5 = toHexString(temp5);

				byte[] temp7 = outerDigest.digest(hexToBytes(s5
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s5
								+ toHexString(temp1) + toHexString(temp4))))));
				byte[] temp8 = outerDigest.digest(hexToBytes(s5
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s5
								+ toHexString(temp1) + toHexString(temp4))))));
				byte[] temp9 = outerDigest.digest(hexToBytes(s5
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s5
								+ toHexString(temp1) + toHexString(temp4))))));

				System.arraycopy(hexToBytes(toHexString(temp7)
						+ toHexString(temp8) + toHexString(temp9)), 0, temp6,
						0, temp6.length);

				// derive key material from the master secret
				outerDigest = MessageDigest.getInstance(SASAlgorithm.getName(""));
				innerDigest = MessageDigest.getInstance(SASAlgorithm.getName(""));

				String s7 = toHexString(temp6);

				byte[] temp10 = outerDigest.digest(hexToBytes(s7
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s7
								+ toHexString(temp1) + toHexString(temp4))))));
				byte[] temp11 = outerDigest.digest(hexToBytes(s7
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s7
								+ toHexString(temp1) + toHexString(temp4))))));
				byte[] temp13 = outerDigest.digest(hexToBytes(s7
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s7
								+ toHexString(temp1) + toHexString(temp4))))));

				byte[] temp19 = outerDigest.digest(hexToBytes(s7
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s7
								+ toHexString(temp1) + toHexString(temp4))))));
				byte[] temp20 = outerDigest.digest(hexToBytes(s7
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s7
								+ toHexString(temp1) + toHexString(temp4))))));
				byte[] temp14 = outerDigest.digest(hexToBytes(s7
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s7
								+ toHexString(temp1) + toHexString(temp4))))));
				byte[] temp15 = outerDigest.digest(hexToBytes(s7
						+ toHexString(innerDigest.digest(hexToBytes(toHexString("".getBytes()) + s7
								+ toHexString(temp1) + toHexString(temp4))))));

				byte[] bMasterKey = hexToBytes(toHexString(temp10)
						+ toHexString(temp11) + toHexString(temp13)
						+ toHexString(temp19) + toHexString(temp20)
						+ toHexString(temp14) + toHexString(temp15));

				// Layout of the key block: 0-19 macKeyA, 20-39 macKeyB, 40-55 seedKey, 56-71
				// seedDecryptKey, 72-87 seedIv, 88-103 seedDecryptIv.
				System.arraycopy(bMasterKey, 0, macKeyA, 0, 20);
				System.arraycopy(bMasterKey, 20, macKeyB, 0, 20);

				System.arraycopy(bMasterKey, 40, this.seedKey, 0, 16);
				System.arraycopy(bMasterKey, 56, this.seedDecryptKey, 0, 16);

				System.arraycopy(bMasterKey, 72, this.seedIv, 0, 16);
				System.arraycopy(bMasterKey, 88, this.seedDecryptIv, 0, 16);


				// === 5-1. send finished ===
				// a. ready mac
				String s11 = s4.substring(10);
				String s12 = responsehex.substring(10);
				s6 = toHexString(dualDigestMac(temp6, s11
						+ toHexString(serverHelloPacket).toUpperCase()
								.substring(10) + s12));

				// The finished plaintext is the dual-digest MAC followed by its keyed MAC under
				// macKeyA. It is then encrypted with the freshly set seedKey and seedIv.
				byte[] temp21 = hexToBytes(""
						+ s6
						+ toHexString(hasKeyedMac(macKeyA, hexToBytes(""
								+ s6))) + "");

				s2 = ""
						+ toHexString(
								KISA_SEED_CBC.SEED_CBC_Encrypt(this.seedKey, this.seedIv,
										temp21, 0, temp21.length))
								.toUpperCase();

				writeHexLine(output, s2);

				// b. receive the two server responses
				readResponse(input);

				readResponse(input);
			} catch (Exception err) {
				Logger.log(err.getMessage());
				err.printStackTrace();
				serialNumber = "";
			} finally {
				// Close errors are swallowed. When an earlier getOutputStream fails, output is
				// null and the null-pointer exception lands in the same empty catch.
				try {
					output.close();
					input.close();
					oSocket.close();
				} catch (Exception err) {
				}
			}
		}

		return serialNumber;
	}

	/**
	 * Decrypts a Base64 block with the session decryption key.
	 * @param plainText encrypted block
	 * @param encCharset charset of the decrypted text
	 * @return
	 */
	public String decryptBlock(String plainText, String encCharset) {
		String rtn = "";

		int endPos = 0;
		int startPos = 0;
		byte[] encData = null;
		byte[] plain = null;

		// Only the text before the marker is decoded, and only when the marker is found past
		// position 0.
		if ((endPos = plainText.indexOf("")) > 0) {
			plainText = plainText.substring(startPos, endPos);
		}

		encData = Base64.decode(plainText);
		// Base64 and decryption errors are not caught here, so they reach the caller.
		plain = KISA_SEED_CBC.SEED_CBC_Decrypt(seedDecryptKey, seedDecryptIv, encData, 0, encData.length);

		if (encCharset == null || encCharset.length() == 0) {
			encCharset = "";
		}

		// An unsupported charset falls back to the platform default charset.
		try {
			rtn = new String(plain, encCharset);
		} catch (Exception e) {
			e.printStackTrace();
			rtn = new String(plain);
		}
		return rtn;
	}

	/**
	 * Encrypts the text with the session key and appends its MAC.
	 * @param plainText cleared after use
	 * @return
	 */
	public String encryptBlock(char[] plainText) {
		// The result is the Base64 ciphertext and the Base64 MAC of the plaintext, not of the
		// ciphertext, joined by a separator. It is null if any step throws.
		String rtn = "";
		byte[] output = null;
		byte[] plain = null;
		byte[] mac = null;

		try {
			plain = StringUtil.charToByte(plainText);
			output = KISA_SEED_CBC.SEED_CBC_Encrypt(seedKey, seedIv, plain, 0, plain.length);
			mac = hasKeyedMacPlain(macKeyA, plain);

			rtn = new String(Base64.encode(output)) + "" + new String(Base64.encode(mac));
		} catch (Exception e) {
			e.printStackTrace();
			rtn = null;
		} finally {
			// The plaintext bytes and the caller's char array are both wiped, so the caller cannot
			// reuse plainText afterwards.
			StringUtil.clearByte(plain);
			StringUtil.clearChar(plainText);
		}
		return rtn;
	}

	/**
	 * For example, bytes 0x01 0x2C become hex "012c", which parses to 300.
	 */
	private static int readHexField(byte[] data, int start, int len) {
		byte[] t = new byte[len];
		System.arraycopy(data, start, t, 0, len);
		return Integer.parseInt(toHexString(t), 16);
	}

	/**
	 * Returns null for null or empty input. Masking with 0xff stops negative bytes from
	 * sign-extending, and the output is lowercase, so callers uppercase where needed.
	 */
	private static String toHexString(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		String tmp = "";
		final int mapN = 0xff;
		final int mapL = 2;

		StringBuffer sb = new StringBuffer(data.length << 1);
		for (int i = 0; i < data.length; i++) {
			tmp = "" + Integer.toHexString(data[i] & mapN);
			sb.append(tmp.substring(tmp.length() - mapL));
		}
		return sb.toString();
	}

	/**
	 * Writes only the decoded bytes, with no terminator or framing of its own.
	 */
	private static void writeHexLine(OutputStream stream, String line)
			throws IOException {
		stream.write(hexToBytes(line));
	}

	/**
	 * Frames are a 5-byte header whose bytes 3 and 4 give the body length; header bytes 00 00 00
	 * 01 00 mean a 256-byte body. Returns header plus body, or null if the stream ends before any
	 * header byte.
	 */
	private static byte[] readResponse(InputStream input) throws IOException {
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		byte[] dl = new byte[5];
		int recv_len = input.read(dl, 0, dl.length);
		// a header can arrive in pieces: read on until its five bytes are in
		while (recv_len != -1 && recv_len < dl.length) {
			int more = input.read(dl, recv_len, dl.length - recv_len);
			if (more == -1) {
				break;
			}
			recv_len += more;
		}

		if (recv_len != -1) {
			byteArrayOS.write(dl, 0, recv_len);
		} else {
			return null;
		}

		int dataLength = readHexField(dl, 3, 2);

		byte[] buffer = new byte[1024];
		// only this message's bytes: the next one may already be on its way
		while ((recv_len = input.read(buffer, 0, Math.min(buffer.length, dataLength))) != -1) {
			byteArrayOS.write(buffer, 0, recv_len);

			dataLength -= recv_len;
			if (dataLength <= 0) {
				break;
			}
		}
		return byteArrayOS.toByteArray();
	}

	/**
	 * Two nested-digest passes, one with 48-byte pads and one with 40-byte pads: outer = H(key,
	 * 0x5C pad, H(data, key, 0x36 pad)). The two results are concatenated.
	 */
	private static byte[] dualDigestMac(byte[] key, String data) throws Exception {
		byte[] ipad_1 = new byte[48];
		byte[] ipad_2 = new byte[40];
		for (int i = 0; i < ipad_1.length; i++) {
			ipad_1[i] = 0x36;
		}
		for (int i = 0; i < ipad_2.length; i++) {
			ipad_2[i] = 0x36;
		}

		byte[] opad_1 = new byte[48];
		byte[] opad_2 = new byte[40];
		for (int i = 0; i < opad_1.length; i++) {
			opad_1[i] = 0x5C;
		}
		for (int i = 0; i < opad_2.length; i++) {
			opad_2[i] = 0x5C;
		}

		String hkey = toHexString(key);

		MessageDigest firstDigest = MessageDigest.getInstance(SASAlgorithm.getName(""));
		MessageDigest secondDigest = MessageDigest.getInstance(SASAlgorithm.getName(""));

		String mac_sub1 = hkey + toHexString(opad_1);
		mac_sub1 += toHexString(firstDigest.digest(
				hexToBytes(data + "" + hkey
						+ toHexString(ipad_1))));
		byte[] mac1 = firstDigest.digest(
				hexToBytes(mac_sub1));

		String mac_sub2 = hkey + toHexString(opad_2);
		mac_sub2 += toHexString(secondDigest.digest(
				hexToBytes(data + "" + hkey
						+ toHexString(ipad_2))));
		byte[] mac2 = secondDigest.digest(
				hexToBytes(mac_sub2));

		return hexToBytes(toHexString(mac1)
				+ toHexString(mac2));
	}

	/**
	 * Nested MDgnu checksum: H(key, 0x5C pad, H(key, 0x36 pad, length field, data)). The inner
	 * value is used as hex text. Returns null if the checksum throws.
	 */
	private static byte[] hasKeyedMac(byte[] key, byte[] inData) {
		String len = String.format("", inData.length);

		byte[] iPad = new byte[40];
		for (int i = 0; i < iPad.length; i++) {
			iPad[i] = 0x36;
		}

		byte[] oPad = new byte[40];
		for (int i = 0; i < oPad.length; i++) {
			oPad[i] = 0x5C;
		}

		try {
			AbstractChecksum md = new MDgnu();
			md.reset();

			String hkeyp = toHexString(key) + toHexString(iPad)+ "" + len + toHexString(inData);
			md.update(hexToBytes(hkeyp));

			String b2hexStr2 = md.getFormattedValue();

			md.reset();
			String hkeym2 = toHexString(key) + toHexString(oPad) + b2hexStr2;
			md.update(hexToBytes(hkeym2));

			String b2hexStr3 = md.getFormattedValue();
			return hexToBytes(b2hexStr3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Each pair of hex digits becomes one byte; an odd trailing digit is dropped, a non-hex pair
	 * throws, and null or empty input gives null.
	 */
	private static byte[] hexToBytes(String data) {
		if (data == null || data.length() == 0) {
			return null;
		}

		byte[] d = new byte[data.length() / 2];
		for (int i = 0; i < d.length; i++) {
			d[i] = (byte) Integer.parseInt(data.substring((i << 1),
					(i << 1) + 2), 16);

		}
		return d;
	}

	/**
	 * Same nesting as hasKeyedMac but with no length field between the pad and the data.
	 */
	private static byte[] hasKeyedMacPlain(byte[] key, byte[] inData) {

		byte[] iPad = new byte[40];
		for (int i = 0; i < iPad.length; i++) {
			iPad[i] = 0x36;
		}

		byte[] oPad = new byte[40];
		for (int i = 0; i < oPad.length; i++) {
			oPad[i] = 0x5C;
		}

		try {
			AbstractChecksum md = new MDgnu();
			md.reset();

			String hkeyp = toHexString(key) + toHexString(iPad) + toHexString(inData);
			md.update(hexToBytes(hkeyp));

			String b2hexStr2 = md.getFormattedValue();

			md.reset();
			String hkeym2 = toHexString(key) + toHexString(oPad) + b2hexStr2;
			md.update(hexToBytes(hkeym2));

			String b2hexStr3 = md.getFormattedValue();
			return hexToBytes(b2hexStr3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when the text does not parse as an X.509 certificate.
	 */
	private static PublicKey parseCertPublicKey(String sCert) {
		PublicKey oPublicKey = null;

		sCert = "" + toPemLines(sCert) + "";
		ByteArrayInputStream certByteArrayInputStream = new ByteArrayInputStream(sCert.getBytes());
		try {
			X509Certificate x509Certificate = (X509Certificate) CertificateFactory.getInstance(SASAlgorithm.getName("")).generateCertificate(certByteArrayInputStream);
			oPublicKey = x509Certificate.getPublicKey(); // parse public key
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oPublicKey;
	}

	/**
	 * Breaks the text into 64-character lines with no trailing newline. With 130 characters you
	 * get two full lines and a 2-character tail; with 128, the final newline is cut off.
	 */
	private static String toPemLines(String s) {
		String lines = "";
		int lineLen = 64;
		int div = s.length() / lineLen;

		for (int i = 0; i < div; i++) {
			lines += s.substring((i << 6), ((i + 1) << 6)) + "\n";
		}
		if (s.length() % lineLen > 0) {
			lines += s.substring((div << 6));
		} else {
			lines = lines.substring(0, lines.length() - 1);
		}
		return lines;
	}
}
