/*
 * Sends protocol messages over HTTPS through KFTCBioOpenHttpsController. The typed path serializes
 * a request and posts it to a fixed base URL plus its message type, with the stored cookie. It
 * parses the reply via MsgBaseMessage, then checks the reply's class and rspCode before returning
 * it. Instance fields keep session state across calls: cookie, server response date and login
 * flags. Transport failures become KFTCBioOpenExceptionNetCon and JSON failures
 * KFTCBioOpenExceptionNetData.
 */
package kr.or.alvivik.openauth;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.json.JSONException;

public class MsgController implements Serializable {

	public String serverResponseDate = null;

	/**
	 * Sent with each typed request and replaced only when the server returns a new value, so a
	 * reply without a cookie keeps the previous one.
	 */
	public String cookieStr = null;

	public boolean cfIsLogin = false;			// 로그인 여부
	public Date cfSessionSuccTime = null;		// 로그인 성공시간
	public int cfSessionDuringTime = 0;		// 세션 유지시간

	public MsgController() {
	}


	private void checkError (MsgBaseRespMsg respMsg) throws KFTCBioOpenException {

		// Any code other than exactly "0000", null included, throws with the code itself as the
		// message, which MsgProcessConnect later maps to an error number.
		if (!"0000".equals(respMsg.getRspCode())) {
			throw new KFTCBioOpenException(respMsg.getRspCode());
		}
	}

	private void checkMessageType (MsgBaseRespMsg respMsg, Class<?> respClass ) throws KFTCBioOpenExceptionNetData {

		// isInstance is also false for a null respMsg, so both a null parse result and a reply of
		// the wrong class end here.
		if (respClass.isInstance(respMsg) == false) {
			throw new KFTCBioOpenExceptionNetData("respMsg is null");
		}
	}

	/**
	 * 접속종료
	 */
	public static void disConnect() throws KFTCBioOpenException {
		KFTCBioOpenHttpsController.disConnect();
	}

	public int getCfSessionDuringTime() {
		return cfSessionDuringTime;
	}

	public Date getCfSessionSuccTime() {
		return cfSessionSuccTime;
	}

	public boolean isCfIsLogin() {
		return cfIsLogin;
	}

	/**
	 * Raw variant: posts reqMsg as given to baseURL with sessionID as the cookie and returns the
	 * unparsed reply under key jsonMessage. It does not parse, check rspCode or update the stored
	 * cookie or date.
	 */
	public Message processMessageClient(String baseURL, String reqMsg, String sessionID, boolean chunked) throws KFTCBioOpenException, JSONException {
		String responseStr = null;
		try {
			KFTCBioOpenDebug.print("[ServerManager] Start");
			String[] resultArry = KFTCBioOpenHttpsController.sendRequest(baseURL, reqMsg, false, sessionID);

			responseStr = resultArry[0];

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new KFTCBioOpenException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new KFTCBioOpenException(e.getMessage());
		} catch (KeyManagementException e) {
			e.printStackTrace();
			throw new KFTCBioOpenException(e.getMessage());
		}

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("jsonMessage", responseStr);
		msg.setData(bundle);

		return msg;
	}

	public MsgBaseRespMsg processMessageClient(MsgBaseReqMsg reqMsg, Class<?> respClass) throws KFTCBioOpenExceptionNetCon, KFTCBioOpenException, KFTCBioOpenExceptionNetData   {
		MsgBaseRespMsg respMsg = null;
		String responseStr = null;
		try {
			KFTCBioOpenDebug.print("[ServerManager] Start");

			String[] resultArry = KFTCBioOpenHttpsController.sendRequest("https://auth-server.example/" + reqMsg.getMsgType(), reqMsg.getJSONObject().toString(), false, cookieStr);
			responseStr = resultArry[0];
			KFTCBioOpenDebug.print("[ServerManager] responseStr :" + responseStr);

			// The result of getInstance is discarded; the response object comes from the static
			// getMessage call that follows, so the two calls stay together in this order.
			MsgBaseMessage.getInstance(responseStr);
			KFTCBioOpenDebug.print("[ServerManager] getMessage");
			respMsg = (MsgBaseRespMsg) MsgBaseMessage.getMessage();

			if (resultArry[1] != null) {
				cookieStr = resultArry[1];
			}
			// 세션 쿠키 값은 로그에 남기지 않음
			KFTCBioOpenDebug.print("[ServerManager] Cookie : " + (cookieStr != null ? "set" : "null"));
			serverResponseDate = resultArry[2];
		} catch (NoSuchAlgorithmException e) {
			throw new KFTCBioOpenExceptionNetCon(e.getMessage());
		} catch (IOException e) {
			throw new KFTCBioOpenExceptionNetCon(e.getMessage());
		} catch (KeyManagementException e) {
			throw new KFTCBioOpenExceptionNetCon(e.getMessage());
		} catch (JSONException e) {
			throw new KFTCBioOpenExceptionNetData(e.getMessage());
		}

		// Both checks run outside the try, type first; a reply of the expected class that carries
		// an error code still throws in checkError.
		checkMessageType(respMsg, respClass);

		checkError(respMsg);

		if (cfIsLogin) {
			cfSessionSuccTime = new Date();
		}

		return respMsg;
	}

	private void stacktrace (Throwable e) {
		StringWriter stackWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stackWriter));
		KFTCBioOpenDebug.print(stackWriter.toString());
	}

	public void setCfIsLogin(boolean cfIsLogin) {
		this.cfIsLogin = cfIsLogin;
	}

	public void setCfSessionDuringTime(int cfSessionDuringTime) {
		this.cfSessionDuringTime = cfSessionDuringTime;
	}

	public void setCfSessionSuccTime(Date cfSessionSuccTime) {
		this.cfSessionSuccTime = cfSessionSuccTime;
	}
}
