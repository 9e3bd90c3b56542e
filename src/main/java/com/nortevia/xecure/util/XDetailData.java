package com.nortevia.xecure.util;

/**
 * One record of a core tree text (a certificate, a session): its values by index, the labels of
 * those values and the media the record came from.
 *
 * Types: 0 certificate detail, 1 session list row, 2 session detail, 3 certificate list row.
 */
public class XDetailData {

	public static final int TYPE_CERT_DETAIL = 0;
	public static final int TYPE_SESSION_LIST = 1;
	public static final int TYPE_SESSION_DETAIL = 2;
	public static final int TYPE_CERT_LIST = 3;

	private static final String[][] KEY_TEXTS = {
		{ "구분", "버전", "일련번호", "서명 알고리즘", "발급자", "유효기간(시작)", "유효기간(끝)", "주체", "공개키 알고리즘", "인증서 정책", "키 사용" },
		{ "게이트웨이", "주소", "사용자" },
		{ "주소", "암호 알고리즘", "서버 인증서", "사용자 인증서" },
		{ "구분", "인증서 정책", "주체", "발급자", "만료일" },
	};

	private final String[] mValues;
	private final int mType;
	private final int mMediaID;

	public XDetailData(String[] aValues, int aType) {
		this(aValues, aType, 0);
	}

	public XDetailData(String[] aValues, int aType, int aMediaID) {
		mValues = aValues == null ? new String[0] : aValues;
		mType = aType;
		mMediaID = aMediaID;
	}

	/** The value at an index, null past the end. */
	public String getValue(int aIndex) {
		return aIndex >= 0 && aIndex < mValues.length ? mValues[aIndex] : null;
	}

	public String[] getValueArray() {
		return mValues;
	}

	public String getKeyText(int aIndex) {
		String[] keys = mType >= 0 && mType < KEY_TEXTS.length ? KEY_TEXTS[mType] : null;
		return keys != null && aIndex >= 0 && aIndex < keys.length ? keys[aIndex] : "";
	}

	public int getType() {
		return mType;
	}

	public int getMediaID() {
		return mMediaID;
	}
}
