/*
 * Performs a DUKPT IPEK exchange with the gateway. sendMessage serializes an InData to JSON with
 * the inherited gson and posts it through postMessage along with the fixed names dukpt and ipek.
 * It then parses the reply into ResData and copies that into the caller's OutData. InData reads
 * terminal name and OS from PayData.Info when built, so that shared state must be set first. Any
 * exception during the exchange becomes result code C199 rather than being thrown.
 */
package com.velderia.cellfiegw.dukpt;

import com.velderia.cellfiegw.proxy.HostMessage;
import com.velderia.cellfiegw.proxy.PayData;
import com.velderia.network.HttpPostHandler;

public class Ipek extends HttpPostHandler {
	@SuppressWarnings("FieldCanBeLocal")
	final String DUKPT = "dukpt";

	@SuppressWarnings("FieldCanBeLocal")
	final String IPEK = "ipek";

	public Ipek(boolean outLog) {
		this.outLog = outLog;
	}

	/**
	 * Fills outData in place and returns nothing. Fields are copied one at a time, so if a later
	 * step throws, the fields already copied keep their new values while outResultCode becomes
	 * C199.
	 */
	public void sendMessage(InData inData, OutData outData) {
		String req, resp;

		try {
			req = gson.toJson(inData);
			resp = postMessage(req, new String[] {DUKPT, IPEK});

			ResData resData = gson.fromJson(resp, ResData.class);

			outData.outResultCode = resData.getOutResultCode();
			outData.outDukptRespCode = resData.getOutDukptRespCode();
			outData.outDukptRespMsg = resData.getOutDukptRespMsg();
			// getBytes uses the platform default charset, and a reply without outEnc makes this
			// call throw into the catch below.
			outData.outEnc = resData.getOutEnc().getBytes();
		} catch (Exception ex) {
			outData.outResultCode = HostMessage.C199;
		}
	}

	public class ResData {
		HostMessage outResultCode;
		int outDukptRespCode;
		String outDukptRespMsg;
		String outEnc;

		private ResData() {

		}

		public int getOutDukptRespCode() {
			return outDukptRespCode;
		}

		public String getOutDukptRespMsg() {
			return outDukptRespMsg;
		}

		public String getOutEnc() {
			return outEnc;
		}

		public HostMessage getOutResultCode() {
			return outResultCode;
		}

		public void setOutResultCode(HostMessage outResultCode) {
			this.outResultCode = outResultCode;
		}
	}

	public static class OutData {
		HostMessage outResultCode;
		int outDukptRespCode;
		String outDukptRespMsg;
		byte[] outEnc;

		public OutData() {

		}

		public OutData(HostMessage resultCode) {
			outResultCode = resultCode;
		}

		public void clearBuffer() {
			// Leaves a one-byte zero array, not an empty array or null, so getOutEnc still returns
			// something after clearing.
			outEnc = new byte[] {0x00};
		}

		public int getOutDukptRespCode() {
			return outDukptRespCode;
		}

		public String getOutDukptRespMsg() {
			return outDukptRespMsg;
		}

		public byte[] getOutEnc() {
			return outEnc;
		}

		public HostMessage getOutResultCode() {
			return outResultCode;
		}
	}

	public static class InData {
		String inCatID;
		String inKsn;
		String inEnc;
		String inTermName;
		String inTermOS;

		/**
		 * Copies the static PayData.Info values once, here; later changes to Info do not reach
		 * this object, but the setters below can override them.
		 */
		public InData() {
			inTermName = PayData.Info.termName;
			inTermOS = PayData.Info.termOS;
		}

		public void setInCatID(String inCatID) {
			this.inCatID = inCatID;
		}

		public void setInEnc(String inEnc) {
			this.inEnc = inEnc;
		}

		public void setInKsn(String inKsn) {
			this.inKsn = inKsn;
		}

		public void setInTermName(String inTermName) {
			this.inTermName = inTermName;
		}

		public void setInTermOS(String inTermOS) {
			this.inTermOS = inTermOS;
		}
	}
}
