/*
 * Posts a keydn request to the gateway in the same shape as the IPEK exchange. sendMessage turns
 * an InData carrying inCatID and inStoreNum into JSON and posts it with the fixed names dukpt and
 * keydn. It then parses the reply into ResData and copies it into the caller's OutData, turning
 * the three string payloads into byte arrays on the way. InData takes terminal name and OS from
 * PayData.Info when built, and any exception yields result code C199.
 */
package com.velderia.cellfiegw.dukpt;

import com.velderia.cellfiegw.proxy.HostMessage;
import com.velderia.cellfiegw.proxy.PayData;
import com.velderia.network.HttpPostHandler;

public class Keydn extends HttpPostHandler {
	@SuppressWarnings("FieldCanBeLocal")
	final String DUKPT = "dukpt";

	@SuppressWarnings("FieldCanBeLocal")
	final String KEYDN = "keydn";

	public Keydn(boolean outLog) {
		this.outLog = outLog;
	}

	/**
	 * Writes into outData in place. The payloads are converted in the order random, hash, sign. If
	 * one is absent from the reply, getBytes throws, the catch sets C199, and the byte fields
	 * converted before it keep their new values.
	 */
	public void sendMessage(InData inData, OutData outData) {
		String req, resp;

		try {
			req = gson.toJson(inData);
			resp = postMessage(req, new String[] {DUKPT, KEYDN});

			ResData resData = gson.fromJson(resp, ResData.class);

			outData.outResultCode = resData.getOutResultCode();
			outData.outDukptRespCode = resData.getOutDukptRespCode();
			outData.outDukptRespMsg = resData.getOutDukptRespMsg();
			outData.outRandomData = resData.getOutRandomData().getBytes();
			outData.outHashData = resData.getOutHashData().getBytes();
			outData.outSignValue = resData.getOutSignValue().getBytes();
		} catch (Exception ex) {
			outData.outResultCode = HostMessage.C199;
		}
	}

	public class ResData {
		HostMessage outResultCode;
		int outDukptRespCode;
		String outDukptRespMsg;
		String outRandomData;
		String outHashData;
		String outSignValue;

		public int getOutDukptRespCode() {
			return outDukptRespCode;
		}

		public String getOutDukptRespMsg() {
			return outDukptRespMsg;
		}

		public String getOutHashData() {
			return outHashData;
		}

		public String getOutRandomData() {
			return outRandomData;
		}

		public HostMessage getOutResultCode() {
			return outResultCode;
		}

		public String getOutSignValue() {
			return outSignValue;
		}
	}

	public static class OutData {
		HostMessage outResultCode;
		int outDukptRespCode;
		String outDukptRespMsg;
		byte[] outRandomData;
		byte[] outHashData;
		byte[] outSignValue;

		public OutData() {

		}

		public OutData(HostMessage resultCode) {
			outResultCode = resultCode;
		}

		/**
		 * Gives each of the three buffers its own fresh single-zero-byte array, so the getters
		 * return a one-byte array rather than null.
		 */
		public void clearBuffer() {
			outRandomData = new byte[] {0x00};
			outHashData = new byte[] {0x00};
			outSignValue = new byte[] {0x00};
		}

		public int getOutDukptRespCode() {
			return outDukptRespCode;
		}

		public String getOutDukptRespMsg() {
			return outDukptRespMsg;
		}

		public byte[] getOutHashData() {
			return outHashData;
		}

		public byte[] getOutRandomData() {
			return outRandomData;
		}

		public HostMessage getOutResultCode() {
			return outResultCode;
		}

		public byte[] getOutSignValue() {
			return outSignValue;
		}
	}

	public static class InData {
		String inCatID;
		String inStoreNum;
		String inTermName;
		String inTermOS;

		/**
		 * Info must be populated before this constructor runs for its values to be sent; the
		 * setters override them per request.
		 */
		public InData() {
			inTermName = PayData.Info.termName;
			inTermOS = PayData.Info.termOS;
		}

		public void setInCatID(String inCatID) {
			this.inCatID = inCatID;
		}

		public void setInStoreNum(String inStoreNum) {
			this.inStoreNum = inStoreNum;
		}

		public void setInTermName(String inTermName) {
			this.inTermName = inTermName;
		}

		public void setInTermOS(String inTermOS) {
			this.inTermOS = inTermOS;
		}
	}
}
