/*
 * Background thread that sends one HTTP request and keeps the outcome for the caller to read
 * afterwards. The constructor used decides the mode in run. Without a PackageManager, postData
 * sends the data string as the body. With one, uploadApk streams the installed package's APK file
 * together with the data and package name. postData stores the reply code in statusCode and sets
 * sent, while uploadApk keeps its code local. Both parse a 200 reply as JSON into response. These
 * fields are written on the worker thread without synchronization, so start the thread and join it
 * before calling the getters.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solrelia.smartmedic.VLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class HttpUploadThread extends Thread {

    private String url;
    /**
     * Sent as the whole body by postData. In uploadApk it is written inside decoded text ahead of
     * the file bytes.
     */
    private String data;
    /**
     * Stays null with the two-argument constructor, which makes run choose postData.
     */
    private PackageManager packageManager = null;
    private String packageName;
    /**
     * Set only by postData. It stays 0 for APK uploads and when no reply code is obtained.
     */
    private int statusCode;
    /**
     * Null until a 200 reply parses as JSON holding the selected nested object.
     */
    private JSONObject response;
    /**
     * True once postData has written and flushed the body, even if no reply follows.
     */
    private boolean sent = false;
    private static String logTag = "";

    public HttpUploadThread(String url, String data)
    {
        this.url = url;
        this.data = data;
    }

    /**
     * run will upload the APK of packageName, found through packageManager.
     */
    public HttpUploadThread(String url, String data, String packageName, PackageManager packageManager)
    {
        this.url = url;
        this.data = data;
        this.packageName = packageName;
        this.packageManager = packageManager;
    }

    private void uploadApk(){
        URL serverUrl=null;
        try {
            // A malformed URL is only printed here. serverUrl then stays null, and the next block
            // fails inside its own catch.
            VLog.log(logTag, ObfuscatedStrings.decode((Object) "") + this.url);
            serverUrl = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpURLConnection connection=null;
        int responseCode = 0;

        try {
            ObfuscatedStrings.decode((Object) "");
            ObfuscatedStrings.decode((Object) "");
            ObfuscatedStrings.decode((Object) "");
            connection = (HttpURLConnection) serverUrl.openConnection();
            // Connecting and reading each give up after 7000 ms.
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            connection.setRequestMethod(ObfuscatedStrings.decode((Object) ""));
            connection.setRequestProperty(ObfuscatedStrings.decode((Object) "") , ObfuscatedStrings.decode((Object) ""));
            connection.setRequestProperty(ObfuscatedStrings.decode((Object) "") , ObfuscatedStrings.decode((Object) ""));
            connection.setRequestProperty(ObfuscatedStrings.decode((Object) ""), ObfuscatedStrings.decode((Object) ""));
            // Output must be enabled before getOutputStream is called further down.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            /****************fileUpload code start ***************/
            ApplicationInfo applicationInfo=packageManager.getApplicationInfo(packageName, 0);
            String apkPath=applicationInfo.publicSourceDir;
            String apkName=((String)packageManager.getApplicationLabel(applicationInfo));
            ScanHelper.checkFile(apkPath);
            FileInputStream fis = new FileInputStream(apkPath);
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            // The body goes out in write order: decoded text around this.data, then around
            // packageName, then the raw file bytes, then closing text.
            dos.writeBytes(ObfuscatedStrings.decode((Object)""));
            dos.writeBytes(ObfuscatedStrings.decode((Object)"")+this.data+ObfuscatedStrings.decode((Object)""));
            dos.writeBytes(ObfuscatedStrings.decode((Object)""));
            dos.writeBytes(ObfuscatedStrings.decode((Object)"")+this.packageName+ObfuscatedStrings.decode((Object)"")+ObfuscatedStrings.decode((Object)""));
            dos.writeBytes(ObfuscatedStrings.decode((Object)""));
            VLog.log(logTag,ObfuscatedStrings.decode((Object) "")+data);
            VLog.log(logTag,ObfuscatedStrings.decode((Object) "")+this.packageName);
            fis = new FileInputStream(apkPath);
            // Copies the APK in 1024-byte chunks, so a 2500-byte file goes out as 1024, 1024 and
            // 452. read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int length = -1;
            while((length = fis.read(buffer)) != -1)
            {
                dos.write(buffer, 0, length);
            }
            dos.writeBytes(ObfuscatedStrings.decode((Object)""));
            dos.writeBytes(ObfuscatedStrings.decode((Object)""));
            fis.close();
            // Flushing and closing finish the body before getResponseCode asks for the reply.
            dos.flush();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs even after a failed upload. With a null connection the exception is printed and
            // responseCode stays 0, so the reply branch is skipped.
            responseCode = connection.getResponseCode();
            VLog.log(logTag,ObfuscatedStrings.decode((Object) "")+responseCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a 200 reply is read. Any other code leaves response as it was.
        if(responseCode == HttpURLConnection.HTTP_OK){
            try {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while((len = is.read(buf, 0, buf.length)) != -1){
                    os.write(buf, 0, len);
                }
                byte[] data = os.toByteArray();
                // Decodes with the platform default charset.
                String result = new String(data);

                JSONObject json = new JSONObject(result);
                // isNull is true for an absent or null key, and picks which key's object is
                // stored. If that key is missing, getJSONObject throws and response is left unset.
                if(json.isNull(ObfuscatedStrings.decode((Object) ""))){
                    this.response = json.getJSONObject(ObfuscatedStrings.decode((Object) ""));
                }
                else{
                    this.response = json.getJSONObject(ObfuscatedStrings.decode((Object) ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Wrapped because connection may still be null after an early failure.
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void postData()
    {
        URL serverUrl=null;
        try {
            VLog.log(logTag, ObfuscatedStrings.decode((Object) "") + this.url);
            serverUrl = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpURLConnection connection=null;
        OutputStream os = null;
        try {
            // A null serverUrl throws here and is caught below, so nothing is written and sent
            // stays false.
            connection = (HttpURLConnection) serverUrl.openConnection();
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            connection.setRequestMethod(ObfuscatedStrings.decode((Object) ""));
            connection.setRequestProperty(ObfuscatedStrings.decode((Object) "") , ObfuscatedStrings.decode((Object) ""));
            connection.setRequestProperty(ObfuscatedStrings.decode((Object) ""), ObfuscatedStrings.decode((Object) ""));
            connection.setRequestProperty(ObfuscatedStrings.decode((Object) ""), ObfuscatedStrings.decode((Object) ""));
            connection.setDoOutput(true);
            connection.setDoInput(true);

            os = connection.getOutputStream();
            // The string is encoded with the platform default charset.
            os.write(this.data.getBytes());
            os.flush();

            // Marks only that write and flush succeeded, not that the server accepted the data.
            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Read in its own try so a failed write still attempts to get a code. If this throws,
            // statusCode keeps 0.
            this.statusCode = connection.getResponseCode();
            VLog.log(logTag,ObfuscatedStrings.decode((Object) "")+statusCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same parsing as uploadApk, with the raw reply and the chosen object logged.
        if(statusCode == HttpURLConnection.HTTP_OK){
            try {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream os_i = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while((len = is.read(buf, 0, buf.length)) != -1){
                    os_i.write(buf, 0, len);
                }
                byte[] data = os_i.toByteArray();
                String result = new String(data);

                VLog.log(logTag,ObfuscatedStrings.decode((Object) "")+result);
                JSONObject json = new JSONObject(result);
                if(json.isNull(ObfuscatedStrings.decode((Object) ""))){
                    this.response = json.getJSONObject(ObfuscatedStrings.decode((Object) ""));
                }
                else{
                    this.response = json.getJSONObject(ObfuscatedStrings.decode((Object) ""));
                }
                VLog.log(logTag,ObfuscatedStrings.decode((Object) "")+response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatusCode(){
        return this.statusCode;
    }

    public JSONObject getResponse(){
        return this.response;
    }

    public boolean isSent(){
        return this.sent;
    }

    @Override
    public void run()
    {
        // Dispatch rests only on whether packageManager is null.
        if(packageManager==null) {
            postData();
        }else{
            uploadApk();
        }
    }


}
