/*
 * Keeps login state in the APP_INFO preferences: a generated device id, the saved user string
 * appUserVo and the time of the last auto login. The saved user is returned only within two months
 * of that time. Each successful read moves the time to now, so regular use keeps the login alive.
 */
package app.session;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Date;
import java.util.UUID;

public class AutoLogin {

	public static String getOrCreateDeviceId(Context context) {// DB에 저장되있는 deviceid를 없으면 생성하여 가져오기

		SharedPreferences mPref = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);

		String deviceId = mPref.getString("Pref_DB_AUTO_LOGIN_DEVICE_ID", null);
		if (deviceId == null || deviceId.isEmpty()) {
			Log.i("acmeapp","new DeviceID!!!!");
			// A random UUID with its dashes removed and upper-cased, which is 32 hex characters;
			// an empty stored id counts as missing.
			deviceId = UUID.randomUUID().toString().replaceAll("-","").toUpperCase();
			
			SharedPreferences.Editor editor = mPref.edit();
			editor.putString("Pref_DB_AUTO_LOGIN_DEVICE_ID", deviceId);
			editor.commit();
		}
		
		return deviceId;
	}

	public static String getAutoLoginUser(Context context) {// DB에 저장되있는 자동로그인 정보 가져오기 (자동로그인:"" 또는 AppUserVo(json형식전환))

		Date cDate = new Date();

		SharedPreferences mPref = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
		long timeVal = mPref.getLong("Pref_DB_AUTO_LOGIN_DATE", -1);

		// A missing time reads as -1, so nothing is returned or removed.
		if (timeVal > 0) {
			Date mDate = new Date(timeVal);
			mDate = org.apache.commons.lang3.time.DateUtils.addMonths(mDate, 2);// 2월까지허용
			Log.i("acmeapp","getAutoLoginData Cur >> " + cDate);
			Log.i("acmeapp","getAutoLoginData Sav >> " + mDate);

			// A time saved at T stays valid until T plus two calendar months, inclusive. An empty
			// user string inside that window returns empty and does not refresh the time.
			if (cDate.getTime() <= mDate.getTime()) {
				String userVoStr = mPref.getString("appUserVo", "");
				if (!userVoStr.isEmpty()) {// 지속 사용

					setAutoLoginDate(context);//(로그인날짜 업데이트)

					return userVoStr;
				}
			} else {// 기간 만료: 저장된 자동로그인 정보 삭제
				SharedPreferences.Editor edit = mPref.edit();
				// Only the user string is removed; the expired time stays, so later calls take
				// this branch again until setAutoLoginDate runs.
				edit.remove("appUserVo");
				edit.commit();
			}
		}
		return "";
	}

	public static Boolean isScreenLockSet(Context context) {
		Boolean isLockSet = false;
		// Any exception leaves the result false.
		try {
			KeyguardManager manager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			if (Build.VERSION.SDK_INT >= 23) {
				isLockSet = manager.isDeviceSecure();
			} else {
				isLockSet = manager.isKeyguardSecure();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLockSet;
	}

	// 자동로그인 날짜 업데이트
	public static void setAutoLoginDate(Context context) {

		SharedPreferences mPref = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPref.edit();

		Date cDate = new Date();
		Log.i("acmeapp","setAutoLoginDate >> " + cDate);
		edit.putLong("Pref_DB_AUTO_LOGIN_DATE", cDate.getTime());
		edit.commit();
	}
}
