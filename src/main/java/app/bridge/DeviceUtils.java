/*
 * Static helpers for a hybrid app bridge that report device and memory details as JSON strings,
 * clear cached files, normalize paths and choose the UI locale. loadLocale turns a requested tag
 * into candidate lang.js paths with buildLocalePath, checks each against the APK assets with
 * assetExists, and applies the winner through setLocale. setLocale changes the JVM default Locale
 * and the activity's resource configuration, and saves the pair in preferences. On SDK 10 and
 * below, getCurrentLocale reads those saved values back and reapplies them. Paths and defaults
 * come from the AppConfig singleton.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;

public class DeviceUtils {
    
    /**
     * Builds one flat JSON object with DEVINFO_* keys plus a nested DEVINFO_SUPPORT object and
     * returns it as text. Values that cannot be read are replaced with "UNKNOWN" or a fixed
     * message so the keys are still sent.
     */
    public static String getDeviceInfoJson(Context context) {
        JSONObject obj = new JSONObject();
        
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager      wifiMgr    = (WifiManager)  context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo         wifiInf    = wifiMgr.getConnectionInfo();
        PackageManager pkgManager   = context.getPackageManager();
        String macAddr = wifiInf.getMacAddress();
        
        try {
            // Colons are stripped, so "aa:bb:cc" becomes "aabbcc".
            if(macAddr != null) macAddr = macAddr.replaceAll(":", "");
            else macAddr = "Not Found Mac Address";
            
            
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            
            obj.put("DEVINFO_MAC_ADDRESS", macAddr);
            // On an emulator the telephony ID is not read at all, and the fixed value "EMULATOR"
            // is sent.
            if(DeviceEnvironment.isEmulator()) {
                obj.put("DEVINFO_DEVICE_ID","EMULATOR");
            }else {
                String strDeviceId = null;
                try { if(telManager != null) strDeviceId = telManager.getDeviceId(); } catch(SecurityException e) { LogUtil.logException(e); }
                // A missing ID and an empty ID both become "UNKNOWN", because SecurityException
                // and a null manager leave it null.
                if(strDeviceId == null || strDeviceId.equals("")) {
                    obj.put("DEVINFO_DEVICE_ID","UNKNOWN");
                }else {
                    obj.put("DEVINFO_DEVICE_ID",strDeviceId);
                }
            }
            obj.put("DEVINFO_SOFTWARE_VERSION",info.versionName);
            obj.put("DEVINFO_DISP_WIDTH",display.getWidth());
            obj.put("DEVINFO_DISP_HEIGHT",display.getHeight());
            
                obj.put("DEVINFO_MODEL",android.os.Build.MODEL);
                
                // Operator name and MCC+MNC get the same rule: empty or null is reported as
                // "UNKNOWN".
                if(telManager.getNetworkOperatorName() != null && telManager.getNetworkOperatorName().length() > 0) {
                    obj.put("DEVINFO_COMM_BRAND",telManager.getNetworkOperatorName());
                }else {
                    obj.put("DEVINFO_COMM_BRAND","UNKNOWN");
                }
                
                if(telManager.getNetworkOperator() != null && telManager.getNetworkOperator().length() > 0) {
                    obj.put("DEVINFO_COMM_MCCMNC",telManager.getNetworkOperator());
                }else {
                    obj.put("DEVINFO_COMM_MCCMNC","UNKNOWN");
                }
            
            // The API level is sent as a string, for example "19", not as a JSON number.
            obj.put("DEVINFO_OS_VERSION",String.valueOf(android.os.Build.VERSION.SDK_INT));
            
            // This has its own try block, so a failed phone number read skips only this key and
            // the support flags are still added.
            try {
                String strPhoneNumber = telManager.getLine1Number();
                // A Korean international prefix becomes a domestic leading zero: "+821012345678"
                // becomes "01012345678".
                if(strPhoneNumber != null && strPhoneNumber.startsWith("+82")) {
                    strPhoneNumber = strPhoneNumber.replace("+82", "0");
                }
                
                obj.put("DEVINFO_PHONE_NUMBER", strPhoneNumber);
            } catch(Exception e) {e.printStackTrace();}
            
            
            // The feature flags are the strings "true" and "false", not JSON booleans.
            JSONObject objSupport = new JSONObject();
            
            // PHONE
            if(telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                objSupport.put("TELEPHONE", "false");
            } else objSupport.put("TELEPHONE", "true");
            
            //Camera
            if(pkgManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
                objSupport.put("CAMERA_FRONT", "true");
            else objSupport.put("CAMERA_FRONT", "false");
            
            
            if(pkgManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) 
                objSupport.put("CAMERA_BACK", "true");
            else objSupport.put("CAMERA_BACK", "false");
            
            obj.put("DEVINFO_SUPPORT", objSupport);
        }catch (Exception e) { 
            LogUtil.logException(e);
        }
        
        return obj.toString();
    }
    
    /**
     * Reports this process's Java heap in kilobytes. mem_total is the heap currently allocated
     * (totalMemory), not the maximum it may grow to.
     */
    public static String getMemoryInfoJson(Context context) {
        
        JSONObject obj = null;
        
        try {
            // Integer division truncates, so 1,048,575 bytes reports as 1023 KB.
            long max = Runtime.getRuntime().totalMemory()/1024;
            long free = Runtime.getRuntime().freeMemory()/1024;
            
            obj = new JSONObject();
            obj.put("mem_total", max);
            obj.put("mem_used", max - free);
            obj.put("mem_free", free);
        }catch(Exception e){
            try{
                obj = new JSONObject();
                obj.put("mem_total", 0);
                obj.put("mem_used", 0);
                obj.put("mem_free", 0);
            }catch(Exception e1) {
                LogUtil.logException(e1);
            }
            LogUtil.logException(e);
        }
        
        LogUtil.info( "MEMORY", obj.toString());
        return obj.toString();
    }
    
    
    /**
     * Deletes only the files one level down, inside each subdirectory of the app cache. Entries
     * directly in the cache directory are files for which listFiles returns null, so they are
     * kept. Deeper directories are not walked.
     */
    public static void clearCache(Context context) {
        // Boolean.valueOf is true only for "true" in any case, so a missing or null preference
        // lets the clear go ahead.
        if(Boolean.valueOf(PageUtils.getPoperaValue("CACHE_ENABLE", context))){
            TraceLog.logInfo("CACHE ENABLE");
            return ;
        }
        File cacheDir = context.getCacheDir();

        if(cacheDir != null && cacheDir.isDirectory()) {
            try {
                File[] children = cacheDir.listFiles();
                if(children.length > 0) { 
                    for(int i = 0; i < children.length; i++) {
                        // listFiles returns null for a plain file, which is why the null check is
                        // needed before looping.
                        File[] fileList = children[i].listFiles();
                        if(fileList != null) {
                            for( int k = 0; k < fileList.length; k++) {
                                if(fileList[k] != null && fileList[k].isFile())
                                    fileList[k].delete();
                            }
                        }
                    }
                }
                
                Log.i("Cache","cache is cleaned");
            } catch(Exception e) { 
                Log.e("Cache", "failed cache clean");
            }
            
        }
    }
    
    
    
    /**
     * Returns {language, country, tag}, all lower-cased. The tag joins the first two with "-" when
     * a country exists.
     */
    public static String[] getLocaleParts(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        
        String strLang = locale.getLanguage().trim().toLowerCase();
        String strCountry = locale.getCountry().trim().toLowerCase();
        
        // ko_KR gives {"ko", "kr", "ko-kr"}. A locale with no country gives {"ko", "", "ko"}.
        return new String[] {strLang, strCountry, strLang + (!strCountry.equals("")? "-" + strCountry : "")};
    }
    
    
    /**
     * JSONObject.get throws JSONException for an absent key, so a miss returns false and the
     * exception is logged.
     */
    public static boolean hasKey(JSONObject obj, String str) {
        try {
            obj.get(str);
            return true;
        }catch(JSONException e) { 
            LogUtil.logException(e);
        }
        return false;
    }
    
    /**
     * Resolves the lang.js to load and sets the matching locale. It tries the full tag, then the
     * language alone, then AppConfig's default locale, and finally the root lang.js. The path that
     * was chosen is returned.
     */
    public static String loadLocale(Activity activity, String strLoadLoc) {
        String[] loadLocaleList = null;
        String strLang = null;
        String strCountry = null;
        
        // strLoadLoc must not be null. The input is lower-cased, so "en-US" is parsed as "en" and
        // "us"; setLocale upper-cases the country again.
        strLoadLoc = strLoadLoc.trim().toLowerCase();
        
        if( strLoadLoc.equals("system")) {
            loadLocaleList = getLocaleParts(activity);
            strLang = loadLocaleList[0];
            strCountry = loadLocaleList[1];
            
            if(strCountry.trim().equals("")) {
                strLoadLoc = strLang;
            }else {
                strLoadLoc = strLang + "-" + strCountry;
            }
        }else {
            // Only the first "-" splits: "zh-hant-tw" gives lang "zh" and country "hant-tw".
            int nArrayCode = strLoadLoc.indexOf("-");
            
            if(nArrayCode < 0) {
                strLang = strLoadLoc;
                strCountry = "";
            }else {
                strLang = strLoadLoc.substring(0,nArrayCode);
                strCountry = strLoadLoc.substring(nArrayCode + 1);
            }
        }
        
        LogUtil.info("WNLoadLocaleInfo", "Locale[" + strLoadLoc + "], strLang[" + strLang + "], strCountry[" + strCountry + "]");
        
        
        String strLocaleFilePath = buildLocalePath(activity,strLoadLoc);
        
        if(assetExists(activity, strLocaleFilePath) == true) {
            setLocale(activity, strLang, strCountry);
            return strLocaleFilePath;
        }else {
            strLocaleFilePath = buildLocalePath(activity, strLang);
            
            if(assetExists(activity, strLocaleFilePath) == true) {
                setLocale(activity, strLang, strCountry);
                return strLocaleFilePath;
            }else {
                // Here the configured default locale is applied even if its own lang.js is
                // missing. Its tag is then read back through getLocaleParts.
                setLocale(activity, AppConfig.getInstance().localeLang, AppConfig.getInstance().localeCountry);
                loadLocaleList = getLocaleParts(activity);         
                
                strLocaleFilePath = buildLocalePath(activity, loadLocaleList[2]);
                
                if(assetExists(activity, strLocaleFilePath) == true) {
                    return strLocaleFilePath;
                }else {
                    // The last resort is res/locales/lang.js with no language folder, and
                    // assetExists is not checked for it.
                    return buildLocalePath(activity, "");
                }
            }
        }
    }
    
    
    /**
     * Returns defValue when the object is null, when the key is absent, or when getString throws.
     */
    public static String getStringOrDefault(JSONObject serverData, String szKey, String defValue) {
        String value = defValue;
        if( serverData == null || !serverData.has(szKey) )
            return defValue;
        
        try { value = serverData.getString(szKey); } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * For "ko" this gives documentDir + "/res/locales/ko/lang.js". An empty name drops the folder:
     * "/res/locales/lang.js".
     */
    public static String buildLocalePath(Context context,String strFileName) {
        StringBuffer strBuildLocalePath = new StringBuffer();
        // documentDir is prefixed only when neither developMode nor isUseYoutube() is set.
        // Otherwise the path starts at "/res/".
        if(AppConfig.getInstance().developMode == false && AppConfig.getInstance().isUseYoutube() == false) {
            strBuildLocalePath.append(AppConfig.getInstance().documentDir);
        }
        strBuildLocalePath.append("/res/locales/");
        
        if(strFileName.equals("") == false) {
            strBuildLocalePath.append(strFileName);
            strBuildLocalePath.append("/");
        }
        
        strBuildLocalePath.append("lang.js");
        
        LogUtil.info("WNLoadLocaleInfo", "LocalePath[" + strBuildLocalePath.toString() + "]");
        
        return strBuildLocalePath.toString();
    }
    
    /**
     * Returns the active locale as a lower-case "lang" or "lang-country" tag, such as "en-us".
     */
    public static String getCurrentLocale(Activity activity) {
        Locale currentLocale = activity.getResources().getConfiguration().locale ;
        
        // On SDK 10 and below, the locale saved by setLocale is compared with the resource locale
        // and reapplied when they differ.
        if(Build.VERSION.SDK_INT <= 10) {
            
            String strSavedLang = PageUtils.getPoperaPreference("CF_SAVED_LOCALE_LANG", activity);
            String strSavedCountry = PageUtils.getPoperaPreference("CF_SAVED_LOCALE_COUNTRY", activity);
            
            Locale SavedLocale = null;
            
            if(strSavedCountry == null || strSavedCountry.equals("")) {
                SavedLocale = new Locale(strSavedLang);
            }else {
                SavedLocale = new Locale(strSavedLang, strSavedCountry.toUpperCase());
            }
            
            if(currentLocale.equals(SavedLocale) == false) {
                setLocale(activity, strSavedLang, strSavedCountry);
                currentLocale = SavedLocale;
            }
        }
        
        //현재 언어 정보
        String strLang = getSystemLocaleValue("language");
        String strCountry = getSystemLocaleValue("country");
        
        // The system-wide value read through reflection wins. Resource locale fields are used only
        // when either part is null.
        if( strLang == null || strCountry == null ) {
            strLang = currentLocale.getLanguage();
            strCountry = currentLocale.getCountry();
        }
        strLang = strLang.toLowerCase();
        strCountry = strCountry.toLowerCase();
        
        // Three language codes are mapped to their older ISO forms, so "in", "he" and "yi" come
        // out as "id", "iw" and "ji".
        if( strLang.equals("in")) {
            strLang = "id";    
        } else if (strLang.equals("he")) {
            strLang = "iw";    
        } else if (strLang.equals("yi")) {
            strLang = "ji";
        }
        
        LogUtil.info("setLocale", "Locale-info get strLang[" + strLang + "], strCountry[" + strCountry + "]");
        
        // strCountry is reused for the result: ("en", "us") gives "en-us", and ("en", "") gives
        // "en".
        if(strCountry.trim().equals("")) {
            strCountry = strLang;
        }else {
            strCountry = strLang + "-" + strCountry;
        }
        
        return strCountry;
    }
    
    
    /**
     * Reads "language" or "country" from the system-wide Configuration through hidden framework
     * classes. It returns null for any other key and for each reflection exception caught below.
     */
    public static String getSystemLocaleValue(String strValue) {
        
        String strResult = null;
        
        try {
            // getDefault is static, so the Class object passed to invoke is ignored as the
            // receiver.
            Class<?> actManagerNative = Class.forName("android.app.ActivityManagerNative");
            Method getDefault = actManagerNative.getMethod("getDefault");
            getDefault.setAccessible(true);
            Object objGetDefault = getDefault.invoke(actManagerNative);
            
            Method getConfig = actManagerNative.getMethod("getConfiguration");
            getConfig.setAccessible(true);
            
            Configuration objConfig = (Configuration) getConfig.invoke(objGetDefault);
            
            if( strValue.equals("language")) {
                strResult = objConfig.locale.getLanguage();
            }else if( strValue.equals("country")) {
                strResult = objConfig.locale.getCountry();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } 
        
        return strResult;
    }
    
    
    
    
    /**
     * Reports whether the part of the path from "res/" onward opens as an APK asset. Any exception
     * from open counts as absent.
     */
    public static boolean assetExists(Context context,String strSrcFilePath) {
        
        // "/data/app/res/locales/ko/lang.js" becomes "res/locales/ko/lang.js", because asset paths
        // are relative. The path must contain "res/".
        strSrcFilePath = strSrcFilePath.substring(strSrcFilePath.indexOf("res/"));
        boolean bExist = false;
        
        try {
            context.getAssets().open(strSrcFilePath);
            bExist = true;
        }catch(Exception e) {
        }
        
        return bExist;
    }
    
    /**
     * Collapses "." and ".." segments while walking from the last segment back to the first. Each
     * kept segment is prepended with a separator, so "a/b/../c" gives "a/c". A null or empty input
     * gives "".
     */
    public static String normalizePath(String strSrcPath) {
        
        String strNormalPath = new String("");
        int extCnt = 0;
        int i;
        StringBuilder localStringBuilder;
        
        if (strSrcPath == null || strSrcPath.equals("") ){
            return strNormalPath;
        }
        
        String[] arrPath =  strSrcPath.split("/");
        
        if( arrPath.length > 0 ) {
            for( i=arrPath.length-1;i>=0;i--) {
                // A ".." makes the scan skip the segment before it. Each further ".." or "." met
                // while skipping adds one more segment to skip.
                if( arrPath[i].equals("..")) {
                    //위로 검색
                    for( extCnt = 1;;) {
                        // A leading ".." (for example "../a") moves i below zero inside this
                        // loop; the scan then stops at the first segment.
                        i--;
                        if( i < 0 ) {
                            break;
                        }
                        if(arrPath[i].equals("..")) {
                            extCnt ++;
                        }else {
                            if( arrPath[i].equals(".")) {
                                extCnt ++;
                            }
                            // For "a/b/../c", i goes from 2 to 1 ("b"), and extCnt 1 then moves it
                            // to 0 ("a"). So "a" is kept and "b" is dropped.
                            i-=extCnt;
                            break;
                        }
                    }
                    // Running past the first segment ends the walk. For a relative input the
                    // leading separator is removed, so "../a" gives "a" and not "/a".
                    if( i < 0 ) {
                        if( !strSrcPath.startsWith(File.separator) && strNormalPath.startsWith(File.separator)) {
                            strNormalPath = strNormalPath.substring(File.separator.length());
                        }
                        break;
                    }
                }
                
                // If the skip lands on another "..", i++ cancels the loop's next decrement, so
                // that segment starts its own skip.
                if( arrPath[i].equals("..")) {
                    i++;
                }else if( !arrPath[i].equals(".")) {
                    // The first segment gets no separator in front of it. For "/x/y" that segment
                    // is empty, so the result keeps the leading "/".
                    if(i == 0) {
                        localStringBuilder = new StringBuilder(String.valueOf(arrPath[i]));
                    }else {
                        localStringBuilder = new StringBuilder(String.valueOf(File.separator));
                        localStringBuilder.append(arrPath[i]);
                    }
                    
                    localStringBuilder.append(strNormalPath);
                    strNormalPath = localStringBuilder.toString();
                }
            }
            
        } 
        return strNormalPath;
    }
    
    
    /**
     * Applies the locale to the JVM default and to the base context's resources, then saves lang
     * and country exactly as passed.
     */
    public static void setLocale(Activity activity, String strLang, String strCountry) {
        Locale locale;
        
        if(strCountry == null || strCountry.equals("")) {
            locale = new Locale(strLang);
        }else {
            locale = new Locale(strLang, strCountry.toUpperCase());
        }
        
        // Locale.setDefault changes the locale for the whole process, not just this activity.
        Locale.setDefault(locale);
        
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
        
        LogUtil.info("setLocale", "Locale-info set locale[" + locale.getLanguage().toLowerCase() + "]");
        LogUtil.info("setLocale", "Locale-info set CF_SAVED_LOCALE lang[" + strLang + "], country[" + strCountry + "]");
        
        // These are the preference keys that getCurrentLocale reads back on SDK 10 and below.
        PageUtils.storeValue("CF_SAVED_LOCALE_LANG", strLang,activity);
        PageUtils.storeValue("CF_SAVED_LOCALE_COUNTRY", strCountry,activity);
    }
    
}
