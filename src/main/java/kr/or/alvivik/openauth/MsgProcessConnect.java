/*
 * Runs the session connect exchange on an AsyncTask worker thread. doInBackground reads site code,
 * nonceC and auth type from the input Bundle and sends a connect request through a new
 * MsgController registered with KFTCBioOpenManager. On success it adds the server's nonceS to the
 * same Bundle and passes it to the callback. Failures are returned rather than thrown, and
 * onPostExecute turns them into numeric error codes for KFTCBioOpenManager. A null result sends
 * nothing.
 */
package kr.or.alvivik.openauth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

public class MsgProcessConnect extends AsyncTask<Bundle, Void, Throwable> {
	private Handler.Callback callback = null;
	private Context context;

	public Bundle data;
	public MsgController msgController = new MsgController();
	public MsgReqSSConnectMsg reqSSConnect = null;
	public MsgRspSSConnectMsg rspSSConnect = null;
	public String result;
	public String authType;
	public String reqOrgCode;
	public String nonceC;

	public MsgProcessConnect(Context context, Handler.Callback callback) {
		this.context = context;
		this.callback = callback;

		// The manager receives this task's own controller instance, whose cookie and login fields
		// the request below updates.
		KFTCBioOpenManager.setMsgController(msgController);
	}

	@Override
	public Throwable doInBackground(Bundle... params) {
		// Only the first Bundle is used, and that same object is later given nonceS and passed to
		// the callback.
		data = params[0];
		reqOrgCode = data.getString("DATA_KEY_SITE_CODE");
		nonceC = data.getString("nonceC");
		authType = data.getString("DATA_KEY_AUTH_TYPE");

		Message msg = null;


		try {
			reqSSConnect = new MsgReqSSConnectMsg(reqOrgCode, nonceC);
			KFTCBioOpenDebug.print("reqSSConnect : " + reqSSConnect.getJSONString());
			rspSSConnect = (MsgRspSSConnectMsg) msgController.processMessageClient(reqSSConnect, MsgRspSSConnectMsg.class);

		} catch (KFTCBioOpenException kftcBioOpenException) {
			return kftcBioOpenException;
		} catch (JSONException e) {
			return e;
		} catch (KFTCBioOpenExceptionNetCon kftcBioOpenExceptionNetCon) {
			return kftcBioOpenExceptionNetCon;
		} catch (KFTCBioOpenExceptionNetData kftcBioOpenExceptionNetData) {
			return kftcBioOpenExceptionNetData;
		}

		if (rspSSConnect != null) {
			try {
				msg = new Message();
				data.putString("nonceS", rspSSConnect.getNonceS());
				msg.setData(data);
				// This check comes after the request, so with no callback the connect request is
				// still sent before the task fails.
				if (callback == null) {
					return new KFTCBioOpenException("Callback is null");
				}
				// handleMessage runs on the background thread here, not the UI thread; anything it
				// throws is caught below and returned as the task result.
				this.callback.handleMessage(msg);

			} catch (Throwable t) {
				t.printStackTrace();
				return t;
			}
		} else {
			return new KFTCBioOpenExceptionNetCon("rspSSConnect is null");
		}

		return null;
	}

	@Override
	public void onPostExecute(Throwable e) {
		super.onPostExecute(e);
		KFTCBioOpenDebug.print("reqSSConnect onPostExecute");
		String errCode;
		int bioOpenErrCode;
		// Server codes are translated via convertWasError; a KFTCBioOpenException with no message
		// and unknown throwables both report -4499, crypto failures -4203, network connect and
		// data failures -4401 and -4402.
		if (e != null) {
			// The first matching instanceof branch wins, so a subclass of KFTCBioOpenException, if
			// any, would go through convertWasError instead of its own branch.
			if (e instanceof KFTCBioOpenException) {
				errCode = e.getMessage();
				if (errCode != null) {
					KFTCBioOpenDebug.print("[MsgProcessConnect] Error : " +e.getMessage());
					bioOpenErrCode = KFTCBioOpenErrorCode.convertWasError(errCode);
					KFTCBioOpenManager.sendErrorCode(context, bioOpenErrCode);
				} else {
					KFTCBioOpenDebug.print("[MsgProcessConnect] Error : Unknown(Code is null)");
					KFTCBioOpenManager.sendErrorCode(context, -4499);
				}
			} else if (e instanceof KFTCBioOpenExceptionCrypto) {
				KFTCBioOpenDebug.print("[MsgProcessConnect] Error : Encrypt or Decrypt Fail(" + e.getMessage() + ")");
				KFTCBioOpenManager.sendErrorCode(context, -4203);
			} else if (e instanceof KFTCBioOpenExceptionNetCon) {
				KFTCBioOpenDebug.print("[MsgProcessConnect] Error : Network Connect Fail(" + e.getMessage() + ")");
				KFTCBioOpenManager.sendErrorCode(context, -4401);
			} else if (e instanceof KFTCBioOpenExceptionNetData) {
				KFTCBioOpenDebug.print("[MsgProcessConnect] Error : Network Data Error(" + e.getMessage() + ")");
				KFTCBioOpenManager.sendErrorCode(context, -4402);
			} else {
					KFTCBioOpenDebug.print("[MsgProcessConnect] Error : Unknown Error(" + e.getMessage() + ")");
					KFTCBioOpenManager.sendErrorCode(context, -4499);
			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
}
