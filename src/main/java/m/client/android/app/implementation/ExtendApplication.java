/*
 * Adds file download and viewing, rooting-log reporting and multipart form or photo uploads to the
 * hosting application, with every result handed back to the `MBrowser` screen held in
 * `MBrowser.appContext`. `startDownload` either opens an already saved file or fetches it on a
 * worker thread, which signals `handler` so that `openFile` runs afterwards. `submitForm` and
 * `submitFormV2` turn a request type into a server path and pass everything to an `AsyncTask`.
 * That task posts the fields and photos in the background, then in `onPostExecute` either loads a
 * result page into the main web view or shows an alert. The download fields are shared by
 * `startDownload`, the worker thread's callback and `openFile`, so the most recent `startDownload`
 * call decides which file is opened.
 */
package m.client.android.app.implementation;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import m.client.android.app.activity.MBrowser;
import m.client.android.library.core.common.MorpheusApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends `MorpheusApplication`, so one instance exists per process, and all its field state is
 * shared by every download and upload it starts.
 */
public class ExtendApplication extends MorpheusApplication {

	// the system property insurer.server points runs and tests at a loopback server
	public static final String SERVER_URL = System.getProperty("insurer.server", "https://m.insurer.example");

	/**
	 * Set by `startDownload` and read later by `openFile`; a second download started before the
	 * first finishes overwrites the name, extension and URL used when the first completes.
	 */
	String fileName = null;
	String fileExtension = null;
	/**
	 * Base URL only; the request URL is this value, a slash and `fileName`.
	 */
	String fileUrl = null;
	/**
	 * Absolute folder the download is saved to, set by `startDownload` only after the external
	 * files directory has been found.
	 */
	String downloadDir = null;
	/**
	 * Appended to the external DCIM files directory; `startDownload` creates this folder with
	 * `mkdir` when it is missing.
	 */
	String saveSubDir = "/insurance";

	FileDownloadThread downloadThread;

	/**
	 * Created when the application object is built, so `handleMessage` runs on the main looper and
	 * may touch UI; the worker thread sends 0 on success and 1 on failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			((MBrowser) MBrowser.appContext).hideProgress();
			// Progress is hidden for both outcomes, but only code 0 opens the file; on failure
			// nothing else is shown.
			if (msg.what == 0) {
				openFile();
			}
		}
	};

	/**
	 * Chooses a MIME type from `fileExtension` and fires an `ACTION_VIEW` intent for the saved
	 * file. Any exception, for example when no app handles the type, ends in a toast naming the
	 * extension.
	 */
	private void openFile() {
		try {
			Uri uri;
			String type;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Same path that `startDownload` checked or wrote, so the intent points at the local
			// copy.
			File file = new File(downloadDir + "/" + fileName);

			// Extension matching is case-sensitive: only `JPG` has an uppercase variant, so `PNG`
			// or `PDF` fall through to the untyped branch.
			if (fileExtension.equals("mp3")) {
				type = "audio/*";
				uri = Uri.fromFile(file);
			}
			else if (fileExtension.equals("mp4")) {
				type = "video/*";
				uri = Uri.fromFile(file);
			}
			else if (fileExtension.equals("jpg") || fileExtension.equals("jpeg") || fileExtension.equals("JPG") || fileExtension.equals("gif") || fileExtension.equals("png") || fileExtension.equals("bmp")) {
				type = "image/*";
				uri = Uri.fromFile(file);
			}
			else if (fileExtension.equals("txt")) {
				type = "text/*";
				uri = Uri.fromFile(file);
			}
			else if (fileExtension.equals("doc") || fileExtension.equals("docx")) {
				type = "application/msword";
				uri = Uri.fromFile(file);
			}
			else if (fileExtension.equals("xls") || fileExtension.equals("xlsx")) {
				type = "application/vnd.ms-excel";
				uri = Uri.fromFile(file);
			}
			else if (fileExtension.equals("ppt") || fileExtension.equals("pptx")) {
				type = "application/vnd.ms-powerpoint";
				uri = Uri.fromFile(file);
			}
			else if (fileExtension.equals("pdf")) {
				// `pdf` sets data and type and starts the activity itself, returning before the
				// shared `setDataAndType` call below.
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				((MBrowser) MBrowser.appContext).startActivity(intent);
				return;
			}
			else {
				// unknown extension: the view intent goes out without data, a failure is reported below
				((MBrowser) MBrowser.appContext).startActivity(intent);
				return;
			}
			// Reached only by the branches above that assigned both `uri` and `type`, so neither
			// is unassigned here.
			intent.setDataAndType(uri, type);
			((MBrowser) MBrowser.appContext).startActivity(intent);
		}
		catch (Exception e) {
			// The Korean message asks the user to install an app that can open the named extension
			// type.
			String msg = "파일을 열 수 없습니다. " + fileExtension + " 파일을 실행할 수 있는 앱을 설치하여 주십시오.";
			Toast.makeText((MBrowser) MBrowser.appContext, msg, Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Any null argument makes the call return silently, with no toast and no progress shown.
	 */
	public void startDownload(String fileName, String fileExt, String fileUrl) {

		if (fileName == null) {
			return;
		}

		if (fileExt == null) {
			return;
		}

		if (fileUrl == null) {
			return;
		}

		// Fields are stored before the directory lookup, so a return on a null directory still
		// leaves them changed.
		this.fileName = fileName;
		this.fileExtension = fileExt;
		this.fileUrl = fileUrl;

		File dir;

		// Returns null when shared storage is unavailable; the method then stops without notice.
		File extDir = MBrowser.appContext.getExternalFilesDir(Environment.DIRECTORY_DCIM);
		if (extDir == null) {
			return;
		}
		// Example: an app external DCIM directory `/x/DCIM` gives `/x/DCIM/insurance`.
		downloadDir = extDir.getAbsolutePath() + saveSubDir;
		dir = new File(downloadDir);
		// `mkdir` creates only the last level; the parent already exists because
		// `getExternalFilesDir` returned it.
		if (!dir.exists()) {
			dir.mkdir();
		}

		// A file already present under the same name is treated as downloaded and opened without
		// any network access.
		File getFile = new File(downloadDir + "/" + fileName);

		// Shows a Korean "downloading" toast and the progress indicator; `handler` hides the
		// indicator when the thread reports back.
		if (!getFile.exists()) {
			Toast.makeText((MBrowser) MBrowser.appContext, "파일 다운로드중입니다.", Toast.LENGTH_SHORT).show();
			((MBrowser) MBrowser.appContext).showProgress();
			downloadThread = new FileDownloadThread(fileUrl + "/" + fileName, downloadDir + "/" + fileName);
			downloadThread.start();
		}
		else {
			openFile();
		}
	}

	/**
	 * Inner worker thread that streams one URL into one local file, then always posts a result
	 * code to `handler`.
	 */
	class FileDownloadThread extends Thread {

		String url, savePath;

		FileDownloadThread(String url, String savePath) {
			this.url = url;
			this.savePath = savePath;
		}

		/**
		 * Streams are closed explicitly only on the success path, which is why the resource
		 * warning is suppressed.
		 */
		@SuppressWarnings("resource")
		public void run() {

			// Becomes true only after every byte is written and both streams are closed; the
			// decision code below depends on it.
			boolean done = false;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Returns -1 when the server sends no length, which selects the 8192-byte fallback
				// below.
				int fileSize = conn.getContentLength();
				// The buffer holds the whole reported length, for example a 3 MB buffer for a 3 MB
				// file, or 8192 bytes when the length is unknown; the loop works with either size.
				byte[] byteArr = new byte[fileSize > 0 ? fileSize : 8192];

				InputStream is = conn.getInputStream();
				File file = new File(savePath);
				FileOutputStream fos = new FileOutputStream(file);

				int read;

				while (true) {
					read = is.read(byteArr);
					// `read` returns -1 at end of stream; 0 cannot occur here because the buffer
					// is never empty.
					if (read <= 0) {
						break;
					}
					fos.write(byteArr, 0, read);
				}
				is.close();
				fos.close();
				conn.disconnect();
				done = true;

			}
			catch (MalformedURLException e) {
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			// A failed or partial download is removed so that a later `startDownload` does not
			// treat the truncated file as complete and open it.
			if (!done) {
				new File(savePath).delete();
			}
			// Posted on every path, including a malformed URL, so the progress indicator is always
			// dismissed.
			handler.sendEmptyMessage(done ? 0 : 1);
		}
	}

	/**
	 * 루팅로그 전송
	 */
	public void sendRootingLog(String pko, String msg) {
		// Fire and forget: the response is read but discarded, and network errors are swallowed
		// inside the task.
		new RootingLogTask().execute(pko, msg);
	}

	private class RootingLogTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// execute rooting-log
			try {
				// Any exception, including timeouts, turns into the string "0"; no caller reads
				// it.
				return postRootingLog(params[0], params[1]);
			}
			catch (Exception e) {
				return "0";
			}
		}

		/**
		 * Posts the device id as `deviceid` and the message as `os` in a form body encoded as
		 * EUC-KR to the rooting-log endpoint, and returns the response body, or "" when the
		 * response has no entity.
		 */
		private String postRootingLog(String pko, String msg) throws IOException {

			String requestUrl = SERVER_URL + "/mweb/main/rootingLog";

			HttpClient client = new DefaultHttpClient();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			HttpPost httpPost;

			// A null id is sent as an empty field rather than failing the request.
			if (pko == null) {
				pko = "";
			}
			params.add(new BasicNameValuePair("deviceid", pko));
			params.add(new BasicNameValuePair("os", msg));

			HttpParams httpParams = client.getParams();
			// Both connect and read time out after 5000 ms, so a dead server costs the background
			// thread at most about ten seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);

			httpPost = new HttpPost(requestUrl);
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "EUC-KR");
			httpPost.setEntity(ent);

			HttpResponse responsePost = client.execute(httpPost);
			HttpEntity resEntity = responsePost.getEntity();
			String readStr = "";
			if (resEntity != null) {
				readStr = EntityUtils.toString(resEntity);
			}
			return readStr;
		}

		/**
		 * Intentionally empty: the rooting-log result drives no UI.
		 */
		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * 리워드 리퀘스트 처리
	 */
	public void submitForm(String gubn, String arg01, String arg02, String arg03, String arg04, String arg05, String arg06, String arg07, String arg08, String arg09, String arg10, String jstring) {
		// Maps the request type, case-insensitively, to a server path; an unmatched type leaves
		// the path empty, so the post goes to `SERVER_URL` itself.
		String _strUrl = "";
		//Reward, BlackBoxNew, BlackBoxAdd, MileageNew, MileageReplace, MileageMangi, Wealth

		if ("Reward".equalsIgnoreCase(gubn)) {
			// Only Reward puts a caller value into the path; for example, `arg01` `car` gives
			// `/mweb/reward/car/submissionForAndroid`.
			_strUrl = "/mweb/reward/" + arg01 + "/submissionForAndroid";
		}
		else if ("BlackBoxNew".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/blackBox/newjoinfinishForAndroid";
		}
		else if ("BlackBoxAdd".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/blackBox/addjoinfinishForAndroid";
		}
		else if ("MileageNew".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/mileage/newjoinfinishForAndroid";
		}
		else if ("MileageReplace".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/mileage/replacefinishForAndroid";
		}
		else if ("MileageMangi".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/mileage/mangijungsanForAndroid";
		}
		else if ("Wealth".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/wealth/wealthForAndroid";
		}
		// Arguments are passed positionally, and `doInBackground` reads indices 0 to 12 in this
		// same order, so the two lists must change together.
		new FormUploadTask().execute(gubn, _strUrl, arg01, arg02, arg03, arg04, arg05, arg06, arg07, arg08, arg09, arg10, jstring);
	}

	/**
	 * 리워드 리퀘스트 처리
	 */
	public void submitFormV2(String gubn, String arg01, String arg02, String arg03, String arg04, String arg05, String arg06, String arg07, String arg08, String arg09, String arg10, String jstring, String photos, String strTab) {
		// Uses the same mapping as `submitForm` with the `4th` paths, and adds `JacarDoc` and
		// `JacarImage`; `photos` and `strTab` go to the V2 task.
		String _strUrl = "";
		//Reward, BlackBoxNew, BlackBoxAdd, MileageNew, MileageReplace, MileageMangi, Wealth, JacarDoc, JacarImage

		if ("Reward".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/reward/" + arg01 + "/submissionForAndroid4th";
		}
		else if ("BlackBoxNew".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/blackBox/newjoinfinishForAndroid4th";
		}
		else if ("BlackBoxAdd".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/blackBox/addjoinfinishForAndroid4th";
		}
		else if ("MileageNew".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/mileage/newjoinfinishForAndroid4th";
		}
		else if ("MileageReplace".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/mileage/replacefinishForAndroid4th";
		}
		else if ("MileageMangi".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/carrider/mileage/mangijungsanForAndroid4th";
		}
		else if ("Wealth".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/counter/wealth/wealthForAndroid4th";
		}
		else if ("JacarDoc".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/contract/jacar/jacarDocForAndroid4th";
		}
		else if ("JacarImage".equalsIgnoreCase(gubn)) {
			_strUrl = "/mweb/contract/jacar/jacarImgForAndroid4th";
		}
		// Fifteen values; `FormUploadV2Task.doInBackground` reads indices 0 to 14 in this order.
		new FormUploadV2Task().execute(gubn, _strUrl, arg01, arg02, arg03, arg04, arg05, arg06, arg07, arg08, arg09, arg10, jstring, photos, strTab);
	}

	/**
	 * ASync Task Form Upload
	 */
	private class FormUploadTask extends AsyncTask<String, String, String> {

		/**
		 * These fields are filled in `uploadForm` on the background thread and read in
		 * `onPostExecute`; AsyncTask makes those writes visible there, and each submit uses a new
		 * task so the values never mix.
		 */
		private String requestType = "";
		private String mode = "";
		private String jubsuNo = "";
		private String sId = "";
		private String extraValue = "";

		@Override
		protected String doInBackground(String... params) {
			// execute picture upload
			try {
				// Any exception, including an unreachable server or a null `jstring`, yields "0",
				// which `onPostExecute` handles as an ordinary non-success result.
				return uploadForm(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9], params[10], params[11], params[12]);
			}
			catch (Exception e) {
				return "0";
			}
		}

		/**
		 * Runs on the main thread, turns the server reply into either a result-page URL for the
		 * web view or an alert, depending on `requestType`.
		 */
		@Override
		protected void onPostExecute(String result) {
			((MBrowser) MBrowser.appContext).hideProgress();
			try {
				String browserUrl = "";

				if ("Reward".equalsIgnoreCase(requestType)) {
					// Flattens a JSON-like array reply by removing spaces, brackets and quotes;
					// example `["전송성공", "x"]` becomes `전송성공,x`.
					result = result.replace(" ", "").replace("[", "").replace("]", "").replace("\"", "");
					String resultStr = "";
					// An `ERROR` reply becomes the single marker `X`; any other reply, even "0"
					// from a failed request, starts with `O`.
					if ("ERROR".equalsIgnoreCase(result)) { // Error
						resultStr = "X";
					}
					else {
						resultStr = "O"; //Final Result
						// One flag per entry, 1 for the success marker and 0 otherwise; `전송성공,x`
						// produces `O,1,0`, and a reply of "0" produces `O,0`.
						String[] resultArr = result.split(",");

						for (int i = 0; i < resultArr.length; i++) {
							if ("전송성공".equals(resultArr[i])) {
								resultStr += ",1";
							}
							else {
								resultStr += ",0";
							}
						}
					}

					// `mode` is `arg01` and `jubsuNo` is `arg04` from `uploadForm`; neither is
					// URL-encoded here.
					browserUrl = SERVER_URL + "/mweb/reward/" + mode + "/submissionResultForAndroid?SS_SAGO_JUBSU_NO=" + jubsuNo + "&resultStr=" + resultStr;
				}
				else if ("BlackBoxNew".equalsIgnoreCase(requestType)) {
					// Only the exact reply `00`, ignoring case, counts as success for this and the
					// other join types; "0" or "none" lead to the alert.
					if ("00".equalsIgnoreCase(result)) { // Success
						// `sId` holds `arg02`, the car number field for this type, and is
						// URL-encoded as UTF-8 before it goes into the query.
						String enc = URLEncoder.encode(sId, "UTF-8");
						browserUrl = SERVER_URL + "/mweb/counter/carrider/" + mode + "/newjoinfinishResultForAndroid?resultStr=" + enc;
					}
					else {
						// Fail 시 실패 알럿 띄우기
						((MBrowser) MBrowser.appContext).showAlert("블랙박스특약 신규가입중 오류가 발생하였습니다.");
					}
				}
				else if ("BlackBoxAdd".equalsIgnoreCase(requestType)) {
					if ("00".equalsIgnoreCase(result)) { //Success
						// `extraValue` holds `arg06`, the value sent as `H_SCR_CAR_NO` for this
						// type.
						String enc = URLEncoder.encode(extraValue, "UTF-8");
						browserUrl = SERVER_URL + "/mweb/info/counter/carrider/blackBox08?resultStr=" + enc;
					}
					else {
						// Fail 시 실패 알럿 띄우기
						((MBrowser) MBrowser.appContext).showAlert("블랙박스특약 추가가입중 오류가 발생하였습니다.");
					}
				}
				else if ("MileageNew".equalsIgnoreCase(requestType)) {
					if ("00".equalsIgnoreCase(result)) { //Success
						String enc = URLEncoder.encode(sId, "UTF-8");
						browserUrl = SERVER_URL + "/mweb/counter/carrider/" + mode + "/newjoinfinishResultForAndroid?resultStr=" + enc;
					}
					else {
						//Fail 시 실패 알럿 띄우기
						((MBrowser) MBrowser.appContext).showAlert("주행거리특약 신규가입중 오류가 발생하였습니다.");
					}
				}
				else if ("MileageReplace".equalsIgnoreCase(requestType)) {
					// The reply may be `code|message`; example `00|x` succeeds, while `99|` splits
					// to just `["99"]` and keeps the default message.
					String[] imgArr = result.split("\\|");
					if ("00".equalsIgnoreCase(imgArr[0])) { // Success
						browserUrl = SERVER_URL + "/mweb/info/counter/carrider/mileage06";
					}
					else {
						// Fail 시 실패 알럿 띄우기, 서버가 보낸 메시지가 있으면 그것을 사용
						String errMsg = "주민번호와 배서설계번호를\n확인후 다시시도해 주십시오.";
						// A server message in the second field is URL-decoded as UTF-8 and
						// replaces the default text only if it is not blank.
						if (imgArr.length > 1) {
							String tempMsg = URLDecoder.decode(imgArr[1], "utf-8").trim();
							if (!tempMsg.isEmpty()) {
								errMsg = tempMsg;
							}
						}

						((MBrowser) MBrowser.appContext).showAlert(errMsg);
					}
				}
				else if ("MileageMangi".equalsIgnoreCase(requestType)) {
					// On failure the raw reply is appended to the alert and the page still moves
					// to `mileage07`, so this type loads a page on both outcomes.
					if ("00".equalsIgnoreCase(result)) { // Success
						String enc = URLEncoder.encode(extraValue, "UTF-8");
						browserUrl = SERVER_URL + "/mweb/info/counter/carrider/mileage10?resultStr=" + enc;
					}
					else { // Fail
						((MBrowser) MBrowser.appContext).showAlert("만기정산 사진등록이 실패하였습니다.\n확인 후 다시 시도해주시기 바랍니다.\n" + result);
						browserUrl = SERVER_URL + "/mweb/info/counter/carrider/mileage07";

					}

				}
				else if ("Wealth".equalsIgnoreCase(requestType)) {
					// Wealth does no success check: the raw reply is placed in the query
					// unencoded, with `mode` as the plan number and `sId` as the document type.
					browserUrl = SERVER_URL + "/mweb/counter/wealth/wealthResultForAndroid?resultStr=" + result + "&plan_no=" + mode + "&doc_type=" + sId;
				}

				// An empty URL means an alert was shown or the type was unknown, so the web view
				// keeps its current page.
				if (!"".equals(browserUrl))
					((MBrowser) MBrowser.appContext).mainWebView.loadUrl(browserUrl);
			}
			catch (Exception e) {
				((MBrowser) MBrowser.appContext).hideProgress();
			}
		}

		/**
		 * Records the values `onPostExecute` needs, then builds and posts a multipart form with
		 * type-specific text fields and up to the attached photos, returning the response body or
		 * `none` when there is no entity.
		 */
		private String uploadForm(String gubn, String _strUrl, String arg01, String arg02, String arg03, String arg04, String arg05, String arg06, String arg07, String arg08, String arg09, String arg10, String jstring) throws IOException {

			requestType = gubn;
			mode = arg01;
			sId = arg02;
			jubsuNo = arg04;
			extraValue = arg06;
			// With an empty path from an unknown type, the request goes to `SERVER_URL` itself and
			// only `photocode` and files are sent.
			String url = SERVER_URL + _strUrl;

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("worklight", "android");
			httpPost.setHeader("Connection", "Keep-Alive");
			httpPost.setHeader("Accept-Charset", "UTF-8");
			httpPost.setHeader("ENCTYPE", "multipart/form-data");

			// Browser-compatible mode writes the part headers the way a web form would, which
			// affects how file names are written.
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// Every request carries this fixed `photocode` part first, whatever its type.
			mpEntity.addPart("photocode", new StringBody("kitkatphoto"));

			//Reward, BlackBoxNew, BlackBoxAdd, MileageNew, MileageReplace, MileageMangi, Wealth 
			if ("Reward".equalsIgnoreCase(gubn)) {
				// The `argNN` positions carry a different meaning per type, so a caller must fill
				// them in the order each branch reads them.
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("sID", new StringBody(arg02));
				mpEntity.addPart("jobCode2", new StringBody(arg03));
				mpEntity.addPart("SS_SAGO_JUBSU_NO", new StringBody(arg04));
				mpEntity.addPart("MOKJUK_GB", new StringBody(arg05));
				mpEntity.addPart("MOKJUK_SEQ", new StringBody(arg06));
			}
			else if ("BlackBoxNew".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("H_SCR_CAR_NO", new StringBody(arg02));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg03));
				mpEntity.addPart("SCR_SULGYE_NO", new StringBody(arg04));
				mpEntity.addPart("agree", new StringBody(arg05));
			}
			else if ("BlackBoxAdd".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("H_SCR_GOGEK_NM", new StringBody(arg02));
				mpEntity.addPart("TXT_H_SCR_CAR_NO", new StringBody(arg03));
				mpEntity.addPart("H_SCR_CAR_NAME", new StringBody(arg04));
				mpEntity.addPart("SCR_YMD", new StringBody(arg05));

				mpEntity.addPart("H_SCR_CAR_NO", new StringBody(arg06));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg07));
				mpEntity.addPart("SCR_POLI_NO", new StringBody(arg08));
				mpEntity.addPart("chk_idx", new StringBody(arg09));
				mpEntity.addPart("agree", new StringBody(arg10));
			}
			else if ("MileageNew".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("H_SCR_CAR_NO", new StringBody(arg02));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg03));
				mpEntity.addPart("SCR_SULGYE_NO", new StringBody(arg04));
				mpEntity.addPart("agree", new StringBody(arg05));
			}
			else if ("MileageReplace".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg02));
				mpEntity.addPart("SCR_BESU_SULGYE_NO", new StringBody(arg03));
				mpEntity.addPart("mileage1", new StringBody(arg04));
				mpEntity.addPart("mileage2", new StringBody(arg05));
			}
			else if ("MileageMangi".equalsIgnoreCase(gubn)) {

				// MileageMangi and Wealth send an empty `mode` and shift the other values into
				// `arg01` onward.
				mpEntity.addPart("mode", new StringBody(""));
				mpEntity.addPart("mileage1", new StringBody(arg01));
				mpEntity.addPart("H_SCR_GOGEK_NM", new StringBody(arg02));
				mpEntity.addPart("TXT_H_SCR_CAR_NO", new StringBody(arg03));
				mpEntity.addPart("H_SCR_CAR_NAME", new StringBody(arg04));
				mpEntity.addPart("SCR_YMD", new StringBody(arg05));

				mpEntity.addPart("H_SCR_CAR_NO", new StringBody(arg06));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg07));
				mpEntity.addPart("SCR_POLI_NO", new StringBody(arg08));
				mpEntity.addPart("chk_idx", new StringBody(arg09));
				mpEntity.addPart("agree", new StringBody(arg10));
			}
			else if ("Wealth".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(""));
				mpEntity.addPart("plan_no", new StringBody(arg01));
				mpEntity.addPart("doc_type", new StringBody(arg02));
				mpEntity.addPart("psic_empno", new StringBody(arg03));
			}

			// Reused for every attachment; only files that exist on disk become parts.
			File file = null;

			// An empty `jstring` selects the six static photo slots in `MBrowser`; anything else
			// is parsed as a JSON file list.
			if (jstring.isEmpty()) {

				// Each slot keeps its own part name, so with only slots 1 and 3 set the form holds
				// `f_file1` and `f_file3` and no `f_file2`.
				if (MBrowser.imagePath1 != null) {
					file = new File(MBrowser.imagePath1);

					if (file.exists())
						mpEntity.addPart("f_file1", new FileBody(file, "image/jpg"));
				}

				if (MBrowser.imagePath2 != null) {
					file = new File(MBrowser.imagePath2);

					if (file.exists())
						mpEntity.addPart("f_file2", new FileBody(file, "image/jpg"));
				}

				if (MBrowser.imagePath3 != null) {
					file = new File(MBrowser.imagePath3);

					if (file.exists())
						mpEntity.addPart("f_file3", new FileBody(file, "image/jpg"));
				}

				if (MBrowser.imagePath4 != null) {
					file = new File(MBrowser.imagePath4);

					if (file.exists())
						mpEntity.addPart("f_file4", new FileBody(file, "image/jpg"));
				}

				if (MBrowser.imagePath5 != null) {
					file = new File(MBrowser.imagePath5);

					if (file.exists())
						mpEntity.addPart("f_file5", new FileBody(file, "image/jpg"));
				}

				if (MBrowser.imagePath6 != null) {
					file = new File(MBrowser.imagePath6);

					if (file.exists())
						mpEntity.addPart("f_file6", new FileBody(file, "image/jpg"));
				}

			}
			else {
				try {
					// Expected shape is `{"file":[{"path":"..."}]}`; part numbers follow array
					// positions starting at 1.
					JSONObject json = new JSONObject(jstring);
					JSONArray jarray;
					jarray = json.getJSONArray("file");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						// A listed path that does not exist is skipped, but its number is not
						// reused, leaving a gap in the `f_file` names.
						file = new File(object.getString("path"));
						if (file.exists())
							mpEntity.addPart("f_file" + String.valueOf(i + 1), new FileBody(file, "image/jpg"));
					}
				}
				catch (JSONException e) {
					// Invalid JSON or a missing `file` key stops attaching at that point, but the
					// request is still sent with the parts already added.
					e.printStackTrace();
				}
			}

			HttpParams params = httpclient.getParams();
			params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			// Connect and read timeouts of 50000 ms each allow for slow photo uploads.
			HttpConnectionParams.setConnectionTimeout(params, 50000);
			HttpConnectionParams.setSoTimeout(params, 50000);
			httpPost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			// Stays `none` when the response has no body; `onPostExecute` then treats it as a
			// failure for types that need `00`.
			String _result = "none";

			if (resEntity != null) {
				_result = EntityUtils.toString(resEntity);
			}

			return _result;

		}

	}

	/**
	 * ASync Task Form Upload
	 */
	private class FormUploadV2Task extends AsyncTask<String, String, String> {

		/**
		 * Like the V1 task, with `jobCode` and `tabType` added; `extraValue` here comes from
		 * `arg10`, not `arg06`.
		 */
		private String requestType = "";
		private String mode = "";
		private String jubsuNo = "";
		private String sId = "";
		private String extraValue = "";
		private String jobCode = "";
		private String tabType = "";

		/**
		 * Shows progress on the main thread before the upload starts; the V1 task has no such
		 * step.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((MBrowser) MBrowser.appContext).showProgress();
		}

		/**
		 * Returns "0" on any exception so `onPostExecute` still runs and hides the progress
		 * indicator.
		 */
		@Override
		protected String doInBackground(String... params) {
			// execute picture upload
			try {
				return uploadFormV2(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9], params[10], params[11], params[12], params[13], params[14]);
			}
			catch (Exception e) {
				return "0";
			}
		}

		/**
		 * Main-thread handler that builds the result page URL or shows an alert for each of the
		 * nine types; failures inside, such as bad encoding, only hide progress.
		 */
		@Override
		protected void onPostExecute(String resv) {

			((MBrowser) MBrowser.appContext).hideProgress();
			try {
				String browserUrl = "";
				String resultStr = "";
				String enc;

				//Reward, BlackBoxNew, BlackBoxAdd, MileageNew, MileageReplace, MileageMangi, Wealth, JacarImage, JacarDoc
				if ("Reward".equalsIgnoreCase(requestType)) {

					// The four `replace` calls strip spaces, brackets and quotes as in the V1
					// Reward branch.
					resv = resv.replace(" ", "");
					resv = resv.replace("[", "");
					resv = resv.replace("]", "");
					resv = resv.replace("\"", "");
					String fileNames = "", fileSizes = "";
					if ("ERROR".equalsIgnoreCase(resv)) { // Error 
						resultStr = "X";
					}
					else {
						resultStr = "O"; //Final Result
						// Each entry is `status|name|size`, with the last two optional; missing
						// parts become empty strings so the lists stay aligned.
						String[] resultArr = resv.split(",");
						String[] dataArr = new String[resultArr.length];
						String[] sidSize = new String[resultArr.length];
						String[] fnSize = new String[resultArr.length];
						// Example: `전송성공|a.jpg|100,x` gives statuses `전송성공` and `x`, names `a.jpg`
						// and empty, sizes `100` and empty.
						for (int i = 0; i < resultArr.length; i++) {
							String[] rtnArr = resultArr[i].split("\\|");
							dataArr[i] = rtnArr[0];
							sidSize[i] = rtnArr.length > 1 ? rtnArr[1] : "";
							fnSize[i] = rtnArr.length > 2 ? rtnArr[2] : "";
						}

						// Continuing that example produces `resultStr` `O,1,0`, `fileNames`
						// `a.jpg,` and `fileSizes` `100,`, one comma-separated slot per entry.
						for (int i = 0; i < dataArr.length; i++) {
							if ("전송성공".equals(dataArr[i])) {
								resultStr += ",1";
							}
							else {
								resultStr += ",0";
							}

							// The first entry starts each list without a leading comma; later ones
							// append `,value`, even when the value is empty.
							if (i == 0) {
								fileNames = sidSize[i];
								fileSizes = fnSize[i];
							}
							else {
								fileNames += "," + sidSize[i];
								fileSizes += "," + fnSize[i];
							}
						}

					}

					// The `big` tab value adds `&tab=big`; any other non-null `strTab` builds the
					// same URL without it. `newdise` carries `extraValue`, which is `arg10`.
					if (tabType.equals("big")) {
						browserUrl = SERVER_URL + "/mweb/reward/" + mode + "/submissionResultForAndroid4th?SS_SAGO_JUBSU_NO=" + jubsuNo + "&resultStr=" + resultStr + "&fileNames=" + fileNames + "&fileSizes=" + fileSizes + "&newdise=" + extraValue + "&tab=big";
					}
					else {
						browserUrl = SERVER_URL + "/mweb/reward/" + mode + "/submissionResultForAndroid4th?SS_SAGO_JUBSU_NO=" + jubsuNo + "&resultStr=" + resultStr + "&fileNames=" + fileNames + "&fileSizes=" + fileSizes + "&newdise=" + extraValue;
					}
				}
				else if ("BlackBoxNew".equalsIgnoreCase(requestType)) {
					// Unlike V1, `sId` is placed into the query without URL encoding.
					if ("00".equalsIgnoreCase(resv)) { // Success
						browserUrl = SERVER_URL + "/mweb/counter/carrider/" + mode + "/newjoinfinishResultForAndroid4th?resultStr=" + sId;
					}
					else {
						// Fail 시 실패 알럿 띄우기
						((MBrowser) MBrowser.appContext).showAlert("블랙박스특약 신규가입중 오류가 발생하였습니다.");
					}
				}
				else if ("BlackBoxAdd".equalsIgnoreCase(requestType)) {
					if ("00".equalsIgnoreCase(resv)) { //Success
						browserUrl = SERVER_URL + "/mweb/info/counter/carrider/blackBox084th";
					}
					else {
						// Fail 시 실패 알럿 띄우기
						((MBrowser) MBrowser.appContext).showAlert("블랙박스특약 추가가입중 오류가 발생하였습니다.");
					}
				}
				else if ("MileageNew".equalsIgnoreCase(requestType)) {
					if ("00".equalsIgnoreCase(resv)) { //Success
						// Encoded with the charset name `EUC_KR`, whereas the Jacar branches below
						// use UTF-8.
						enc = URLEncoder.encode(sId, "EUC_KR");
						browserUrl = SERVER_URL + "/mweb/counter/carrider/" + mode + "/newjoinfinishResultForAndroid4th?resultStr=" + enc;
					}
					else {
						//Fail 시 실패 알럿 띄우기
						((MBrowser) MBrowser.appContext).showAlert("주행거리특약 신규가입중 오류가 발생하였습니다.");
					}
				}
				else if ("MileageReplace".equalsIgnoreCase(requestType)) {
					if ("00".equalsIgnoreCase(resv)) { // Success
						browserUrl = SERVER_URL + "/mweb/info/counter/carrider/mileage064th";
					}
					else {
						// Fail 시 실패 알럿 띄우기
						((MBrowser) MBrowser.appContext).showAlert("주민번호와 배서설계번호를\n확인후 다시시도해 주십시오.");
					}
				}
				else if ("MileageMangi".equalsIgnoreCase(requestType)) {
					// As in V1, failure shows the raw reply and still loads the lookup page
					// `mileage074th`.
					if ("00".equalsIgnoreCase(resv)) { // Success
						browserUrl = SERVER_URL + "/mweb/info/counter/carrider/mileage104th";

					}
					else { // Fail
						((MBrowser) MBrowser.appContext).showAlert("만기정산 사진등록이 실패하였습니다.\n확인 후 다시 시도해주시기 바랍니다.\n" + resv);
						browserUrl = SERVER_URL + "/mweb/info/counter/carrider/mileage074th"; //만기정산 조회화면
					}

				}
				else if ("Wealth".equalsIgnoreCase(requestType)) {
					//형식 : 결과,^첨부파일내부코드|첨부파일명|첨부파일_Size^첨부파일내부코드|첨부파일명|첨부파일_Size^ ... ^
					String[] resultArr = resv.split(",");

					// Three comma-joined lists built from the attachment records, kept in step so
					// that index i of each describes the same attachment.
					String succs = "", fileNames = "", fileSizes = "";

					if (resultArr.length > 0) {

						// The text before the first comma is the overall result and is passed on
						// as `resultStr` unchanged.
						resultStr = resultArr[0];
						if (resultArr.length > 1) {

							// Records are split on `^`; a reply such as `00,^A|n.jpg|10^` yields a
							// leading empty record and the trailing one is dropped, so the lists
							// become `,A`, `,n.jpg` and `,10`.
							String[] dataArr = resultArr[1].split("\\^");
							for (int i = 0; i < dataArr.length; i++) {

								String[] dayArr = dataArr[i].split("\\|");

								// Missing name or size fields become empty strings, so a record
								// holding only a code still keeps the three lists aligned.
								String dayName = dayArr.length > 1 ? dayArr[1] : "";
								String daySize = dayArr.length > 2 ? dayArr[2] : "";
								if (i == 0) {
									succs = dayArr[0];
									fileNames = dayName;
									fileSizes = daySize;
								}
								else {
									succs += "," + dayArr[0];
									fileNames += "," + dayName;
									fileSizes += "," + daySize;
								}
							}
						}
					}

					// `mode` is the plan number and `sId` the document type, matching the parts
					// sent under `plan_no` and `doc_type`.
					browserUrl = SERVER_URL + "/mweb/counter/wealth/wealthResultForAndroid4th?resultStr=" + resultStr + "&succs=" + succs + "&fileNames=" + fileNames + "&fileSizes=" + fileSizes + "&plan_no=" + mode + "&doc_type=" + sId;
				}
				else if ("JacarImage".equalsIgnoreCase(requestType)) {
					// JacarImage and JacarDoc differ only in the result path and alert text; both
					// pass the encoded `sId` with `jubsuNo` (`arg04`) as `no` and `jobCode`
					// (`arg03`) as `plno`.
					if ("00".equalsIgnoreCase(resv)) { // Success
						enc = URLEncoder.encode(sId, "UTF-8");
						browserUrl = SERVER_URL + "/mweb/contract/jacar/jacarImgResultForAndroid4th?resultStr=" + enc + "&no=" + jubsuNo + "&plno=" + jobCode;
					}
					else {
						((MBrowser) MBrowser.appContext).showAlert("자차담보 사진전송중 오류가 발생하였습니다.");
					}
				}
				else if ("JacarDoc".equalsIgnoreCase(requestType)) {
					if ("00".equalsIgnoreCase(resv)) { // Success
						enc = URLEncoder.encode(sId, "UTF-8");
						browserUrl = SERVER_URL + "/mweb/contract/jacar/jacarDocResultForAndroid4th?resultStr=" + enc + "&no=" + jubsuNo + "&plno=" + jobCode;
					}
					else {
						((MBrowser) MBrowser.appContext).showAlert("관련서류 사진전송중 오류가 발생하였습니다.");
					}
				}

				if (!"".equals(browserUrl))
					((MBrowser) MBrowser.appContext).mainWebView.loadUrl(browserUrl);
			}
			catch (Exception e) {
				((MBrowser) MBrowser.appContext).hideProgress();
			}
		}

		/**
		 * Same flow as `uploadForm`, adding the Jacar types and taking photo paths from the
		 * `photos` string instead of the static `MBrowser` slots.
		 */
		private String uploadFormV2(String gubn, String _strUrl, String arg01, String arg02, String arg03, String arg04, String arg05, String arg06, String arg07, String arg08, String arg09, String arg10, String jstring, String photos, String strTab) throws IOException {

			requestType = gubn; //유형 Reward, BlackBoxNew, BlackBoxAdd, MileageNew, MileageReplace, MileageMangi, Wealth, JacarImage, JacarDoc
			mode = arg01;
			sId = arg02;
			jubsuNo = arg04;
			// Differs from V1, which took `extraValue` from `arg06`; the Reward result URL sends
			// this value as `newdise`.
			extraValue = arg10;
			jobCode = arg03;
			// Read only by the Reward branch of `onPostExecute`.
			tabType = strTab;

			String url = SERVER_URL + _strUrl;

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(url);
			// Logs the full request URL at error level under tag `d1`.
			Log.e("d1", ":::URL=" + url);

			httpPost.setHeader("worklight", "android");
			httpPost.setHeader("Connection", "Keep-Alive");
			httpPost.setHeader("Accept-Charset", "UTF-8");
			httpPost.setHeader("ENCTYPE", "multipart/form-data");

			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// Same fixed first part as in V1.
			mpEntity.addPart("photocode", new StringBody("kitkatphoto"));

			File file = null;

			//Reward, BlackBoxNew, BlackBoxAdd, MileageNew, MileageReplace, MileageMangi, Wealth, JacarImage, JacarDoc
			if ("Reward".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("sID", new StringBody(arg02));
				mpEntity.addPart("jobCode2", new StringBody(arg03));
				mpEntity.addPart("SS_SAGO_JUBSU_NO", new StringBody(arg04));
				mpEntity.addPart("MOKJUK_GB", new StringBody(arg05));
				mpEntity.addPart("MOKJUK_SEQ", new StringBody(arg06));

			}
			else if ("BlackBoxNew".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("H_SCR_CAR_NO", new StringBody(arg02));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg03));
				mpEntity.addPart("SCR_SULGYE_NO", new StringBody(arg04));
				mpEntity.addPart("agree", new StringBody(arg05));

			}
			else if ("BlackBoxAdd".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("H_SCR_GOGEK_NM", new StringBody(arg02));
				mpEntity.addPart("TXT_H_SCR_CAR_NO", new StringBody(arg03));
				mpEntity.addPart("H_SCR_CAR_NAME", new StringBody(arg04));
				mpEntity.addPart("SCR_YMD", new StringBody(arg05));

				mpEntity.addPart("H_SCR_CAR_NO", new StringBody(arg06));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg07));
				mpEntity.addPart("SCR_POLI_NO", new StringBody(arg08));
				mpEntity.addPart("chk_idx", new StringBody(arg09));
				mpEntity.addPart("agree", new StringBody(arg10));

			}
			else if ("MileageNew".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("H_SCR_CAR_NO", new StringBody(arg02));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg03));
				mpEntity.addPart("SCR_SULGYE_NO", new StringBody(arg04));
				mpEntity.addPart("agree", new StringBody(arg05));

			}
			else if ("MileageReplace".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg02));
				mpEntity.addPart("SCR_BESU_SULGYE_NO", new StringBody(arg03));
				mpEntity.addPart("mileage1", new StringBody(arg04));
				mpEntity.addPart("mileage2", new StringBody(arg05));

			}
			else if ("MileageMangi".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(""));
				mpEntity.addPart("mileage1", new StringBody(arg01));
				mpEntity.addPart("H_SCR_GOGEK_NM", new StringBody(arg02));
				mpEntity.addPart("TXT_H_SCR_CAR_NO", new StringBody(arg03));
				mpEntity.addPart("H_SCR_CAR_NAME", new StringBody(arg04));
				mpEntity.addPart("SCR_YMD", new StringBody(arg05));
				mpEntity.addPart("H_SCR_CAR_NO", new StringBody(arg06));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg07));
				mpEntity.addPart("SCR_POLI_NO", new StringBody(arg08));
				mpEntity.addPart("chk_idx", new StringBody(arg09));
				mpEntity.addPart("agree", new StringBody(arg10));

			}
			else if ("Wealth".equalsIgnoreCase(gubn)) {
				mpEntity.addPart("mode", new StringBody(""));
				mpEntity.addPart("plan_no", new StringBody(arg01));
				mpEntity.addPart("doc_type", new StringBody(arg02));
				mpEntity.addPart("psic_empno", new StringBody(arg03));

			}
			else if ("JacarImage".equalsIgnoreCase(gubn) || "JacarDoc".equalsIgnoreCase(gubn)) {
				// Both Jacar types share one field layout and differ only in the endpoint chosen
				// by `submitFormV2`.
				mpEntity.addPart("mode", new StringBody(arg01));
				mpEntity.addPart("H_SCR_CAR_NO", new StringBody(arg02));
				// The car number is sent twice, raw and URL-encoded as UTF-8, as separate parts.
				mpEntity.addPart("H_SCR_CAR_NO_ENC", new StringBody(URLEncoder.encode(arg02, "UTF-8")));
				mpEntity.addPart("SCR_GOGEK_NO", new StringBody(arg03));
				mpEntity.addPart("SCR_SULGYE_NO", new StringBody(arg04));
				mpEntity.addPart("agree", new StringBody(arg05));

			}

			// An empty `jstring` selects the pipe-separated `photos` list; otherwise the JSON list
			// is used, as in V1.
			if (jstring.isEmpty()) {

				// photos: 파일 경로를 '|' 로 구분한 목록
				String[] files = photos.split("\\|");

				// Part numbers follow list positions: `a.jpg|b.jpg` gives `f_file1` and `f_file2`,
				// and if `a.jpg` is missing only `f_file2` is sent. An empty `photos` splits to
				// one empty path, which does not exist, so no file is attached.
				for (int i = 0; i < files.length; i++) {

					file = new File(files[i]);

					if (file.exists())
						mpEntity.addPart(String.format("f_file%d", i + 1), new FileBody(file, "image/jpg"));

				}

			}
			else {
				// Same JSON shape and skip rules as the V1 upload; a parse error leaves the files
				// attached so far and still sends the request.
				try {
					JSONObject json = new JSONObject(jstring);
					JSONArray jarray;
					jarray = json.getJSONArray("file");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);
						file = new File(object.getString("path"));
						if (file.exists())
							mpEntity.addPart("f_file" + String.valueOf(i + 1), new FileBody(file, "image/jpg"));
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// HTTP/1.1 and 50-second timeouts, as in the V1 upload.
			HttpParams params = httpclient.getParams();
			params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			HttpConnectionParams.setConnectionTimeout(params, 50000);
			HttpConnectionParams.setSoTimeout(params, 50000);
			httpPost.setEntity(mpEntity);

			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			String _result = "none";

			if (resEntity != null) {
				_result = EntityUtils.toString(resEntity);
			}

			// Logs the raw reply at error level before `onPostExecute` parses it.
			Log.e("d1", ":::_result=" + _result);
			return _result;
		}
	}
}
