/*
 * Turns JSON response text into AppConfig and SessionConfig objects. When an encryption key is
 * given, fetchResult decrypts the whole payload with CryptoUtil, and then each top-level value
 * separately with the same key. Nested item data goes through parseItems into SessionData objects.
 * Every lookup goes through the null-returning getters, so a missing key or a missing nested
 * object leaves that field null instead of aborting. Each fetch method stores the response's
 * message value in the shared message field, which getMessage reports. A blank message makes that
 * fetch return null.
 */
package api.parse;

import java.util.ArrayList;
import java.util.List;

import app.core.CryptoUtil;
import app.core.DeviceStateChecker;
import app.core.SessionData;
import app.core.StringDecoder3;
import app.core.StringUtils;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
	
	/**
	 * Starts empty, so getMessage returns "" before any fetch. A fetch can later set it to null
	 * when the message key is absent, and it is overwritten even when the fetch then fails.
	 */
	private String message = "";
	
	
	// Undoes the XOR scrambling: walking from the end, characters alternate between keys 0xC and 0x18.
	public static String unscramble(String str1) {
		int len = str1.length();
		char[] str2 = new char[len];
		while (len-- > 0) {
			str2[len] = (char) ((int) str1.charAt(len) ^ 0xC);
			if (len > 0)
				str2[--len] = (char) ((int) str1.charAt(len) ^ 0x18);
		}
		return new String(str2);
	}
	
	/**
	 * A null object is passed through as null. This lets chained lookups such as fingerPrint to
	 * imgName end in nulls when an outer object is missing. Any exception from getString is
	 * printed and becomes null.
	 */
	private String getStringOrNull(final JSONObject jsonObject, final String key) 
	{
		if (jsonObject == null)
			return null;
		
		if (jsonObject.has(key) == false)
			return null;
		
		try {
			return jsonObject.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same contract as getStringOrNull, except that failures go to Logger instead of being
	 * printed.
	 */
	private JSONArray getArrayOrNull(final JSONObject jsonObject, final String key)
	{
		if (jsonObject == null)
			return null;
		
		if (jsonObject.has(key) == false)
			return null;
		
		try {
			return jsonObject.getJSONArray(key);
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}
	
	// The nested object is delivered as a JSON-encoded string value.
	private JSONObject getObjectOrNull(final JSONObject jsonObject, final String key)
	{
		if (jsonObject == null)
			return null;
		
		if (jsonObject.has(key) == false)
			return null;
		
		try {
			final String str = jsonObject.getString(key);
			return new JSONObject(str); 
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array.
	 */
	private List<SessionData> parseItems(JSONArray itemArray)
	{
		if (itemArray == null || itemArray.length() == 0)
			return null;
		
		final List<SessionData> items = new ArrayList<>();
		
		for (int i = 0; i < itemArray.length(); i++)
		{
			SessionData item = new SessionData();
			// The item is added before its fields are filled. A failure part-way would leave a
			// partial item, but the catch below discards the whole list anyway.
			items.add(item);
			
			try {
				JSONObject object 					= itemArray.getJSONObject(i);
				item.setFirstField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setSecondField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setThirdField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setFourthField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setFifthField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setSixthField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setSeventhField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setEighthField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setNinthField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setTenthField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setEleventhField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setTwelfthField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setThirteenthField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setFourteenthField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setFifteenthField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setSixteenthField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setSeventeenthField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setEighteenthField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setNineteenthField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setTwentiethField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setTwentyFirstField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				
				// Fingerprint, imgName, imgData and biometric are nested objects held as JSON
				// strings. When one is absent, all of its fields stay null and parsing continues.
				final JSONObject fingerPrint = getObjectOrNull(object, StringDecoder3.decode(""));
				item.setFingerprintFirstField(getStringOrNull(fingerPrint, DeviceStateChecker.decodeXor("")));
				item.setFingerprintSecondField(getStringOrNull(fingerPrint, StringDecoder3.decode("")));
				
				final JSONObject imgName = getObjectOrNull(fingerPrint, DeviceStateChecker.decodeXor(""));
				final JSONObject imgData = getObjectOrNull(fingerPrint, StringDecoder3.decode(""));
				item.setImgNameFirstField(getStringOrNull(imgName, DeviceStateChecker.decodeXor("")));
				item.setImgNameSecondField(getStringOrNull(imgName, StringDecoder3.decode("")));
				item.setImgNameThirdField(getStringOrNull(imgName, DeviceStateChecker.decodeXor("")));
				item.setImgDataFirstField(getStringOrNull(imgData, StringDecoder3.decode("")));
				item.setImgDataSecondField(getStringOrNull(imgData, DeviceStateChecker.decodeXor("")));
				item.setImgDataThirdField(getStringOrNull(imgData, StringDecoder3.decode("")));
				
				item.setTwentySecondField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				item.setTwentyThirdField(getStringOrNull(object, 		StringDecoder3.decode("")));
				item.setTwentyFourthField(getStringOrNull(object, 		DeviceStateChecker.decodeXor("")));
				final String quality = getStringOrNull(object, StringDecoder3.decode(""));
				// A blank quality leaves SessionData's default untouched. "85" becomes 85, but
				// "8.5" throws NumberFormatException, and then the catch makes the whole call
				// return null.
				if (StringUtils.isBlank(quality) == false)
				{
					item.setQuality(Integer.parseInt(quality));
				}
				
				final JSONObject biometric = getObjectOrNull(object, DeviceStateChecker.decodeXor(""));
				item.setBiometricFirstField(getStringOrNull(biometric, StringDecoder3.decode("")));
				item.setBiometricSecondField(getStringOrNull(biometric, DeviceStateChecker.decodeXor("")));
				item.setBiometricThirdField(getStringOrNull(biometric, StringDecoder3.decode("")));
				item.setBiometricFourthField(getStringOrNull(biometric, DeviceStateChecker.decodeXor("")));
				item.setBiometricFifthField(getStringOrNull(biometric, StringDecoder3.decode("")));
				
			} catch (Exception e) {
				
				// One bad element, for example a non-object entry, discards every item parsed so
				// far.
				return null;
			}
		}
		return items;
	}
	
	public String getMessage() {
		return message;
	}

	/**
	 * Returns null for null input, a blank message or any exception, which is logged. With a key,
	 * the response must decrypt to JSON text.
	 */
	public AppConfig fetchResult(final String str, final String enckey) {
		
		if (str == null)
			return null;
		
		try {
			if (enckey != null)
			{
				final String decstr = CryptoUtil.decrypt(str, StringDecoder3.decode(""), enckey, DeviceStateChecker.decodeXor(""));
				AppConfig output = new AppConfig();
				// If decryption yields null, an empty AppConfig is returned rather than null.
				if (decstr != null)
				{
					JSONObject jsonObject = new JSONObject(decstr);
					this.message = getStringOrNull(jsonObject, StringDecoder3.decode(""));
					if (StringUtils.isBlank(this.message))
					{
						Logger.log(DeviceStateChecker.decodeXor(""),
								StringDecoder3.decode(""));
						return null;
					}
					
					// Each value is itself encrypted and is decrypted with the same enckey as the
					// outer payload.
					output.setFirstValue(CryptoUtil.decrypt(getStringOrNull(jsonObject, DeviceStateChecker.decodeXor("")), StringDecoder3.decode(""), enckey, DeviceStateChecker.decodeXor("")));
					output.setFourthValue(CryptoUtil.decrypt(getStringOrNull(jsonObject, StringDecoder3.decode("")) ,DeviceStateChecker.decodeXor(""), enckey, StringDecoder3.decode("")));
					output.setSecondValue(CryptoUtil.decrypt(getStringOrNull(jsonObject, DeviceStateChecker.decodeXor("")), StringDecoder3.decode(""), enckey, DeviceStateChecker.decodeXor("")));
					output.setThirdValue(CryptoUtil.decrypt(getStringOrNull(jsonObject, StringDecoder3.decode("")) ,DeviceStateChecker.decodeXor(""), enckey, StringDecoder3.decode("")));
					
					// In the encrypted form, the items arrive as an encrypted string holding JSON
					// array text. In the plain form below, they arrive as a real JSON array.
					String itemString = CryptoUtil.decrypt(getStringOrNull(jsonObject, DeviceStateChecker.decodeXor("")), StringDecoder3.decode(""), enckey, DeviceStateChecker.decodeXor(""));
					Logger.log(StringDecoder3.decode(""), DeviceStateChecker.decodeXor("") + itemString);
					// When no item string is present, items are left unset.
					if (itemString != null)
					{
						JSONArray itemArray = new JSONArray(itemString);
						List<SessionData> items = parseItems(itemArray);
						output.setItems(items);
					}
				}
				return output;
			}
			else
			{
				// Without a key, the input is parsed directly as a JSON object.
				JSONObject jsonObject = new JSONObject(str);
				this.message = getStringOrNull(jsonObject, StringDecoder3.decode(""));
				
				if (StringUtils.isBlank(this.message))
				{
					Logger.log(DeviceStateChecker.decodeXor(""),
							StringDecoder3.decode(""));
					return null;
				}
				
				AppConfig output = new AppConfig();
				output.setFirstValue(getStringOrNull(jsonObject, DeviceStateChecker.decodeXor("")));
				output.setFourthValue(getStringOrNull(jsonObject, StringDecoder3.decode("")));
				output.setSecondValue(getStringOrNull(jsonObject, DeviceStateChecker.decodeXor("")));
				output.setThirdValue(getStringOrNull(jsonObject, StringDecoder3.decode("")));
				output.setItems(parseItems(getArrayOrNull(jsonObject, DeviceStateChecker.decodeXor(""))));
				return output;
			}
			
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}
	
	/**
	 * Plain-JSON only. It follows the same message check as fetchResult and fills four values,
	 * each of which may be null.
	 */
	public SessionConfig fetchDetail(String str) {
		
		if (str == null)
			return null;
		
		try {
			SessionConfig detailItem = new SessionConfig();
			
			JSONObject jsonObject = new JSONObject(str);
			this.message = getStringOrNull(jsonObject, DeviceStateChecker.decodeXor(""));
			
			if (StringUtils.isBlank(this.message))
			{
				Logger.log(StringDecoder3.decode(""), DeviceStateChecker.decodeXor(""));
				return null;
			}
			
			detailItem.setFirstValue(getStringOrNull(jsonObject, StringDecoder3.decode("")));
			detailItem.setFourthValue(getStringOrNull(jsonObject, DeviceStateChecker.decodeXor("")));
			detailItem.setSecondValue(getStringOrNull(jsonObject, StringDecoder3.decode("")));
			detailItem.setThirdValue(getStringOrNull(jsonObject, DeviceStateChecker.decodeXor("")));
			
			return detailItem;
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

}
