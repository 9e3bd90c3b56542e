/*
 * Gathers the library's fixed codes and its process-wide settings in one class. The final fields
 * are status, result and option codes compared by value. The non-final static fields are mutable
 * globals that any class can read or overwrite at run time. The three cloud server URLs are
 * instance fields, reachable only through a Constants object.
 */
package com.solrelia.smartmedic.core;

/**
 * Key/value constants.
 */
public final class Constants {

	/** Application name. */
	public final static String appName = "SmartMedic";

	/** Log tag. */
	public final static String LOG_TAG = "mvaccine";

	/** Corresponding to one second. */
	public final static long ONE_SECOND = 1000;

	/** Corresponding to one day. */
	public final static long ONE_DAY = 1000 * 60 * 60 * 24;

	/** Corresponding to one week. */
	public final static long ONE_WEEK = 1000 * 60 * 60 * 24 * 7;
	
	public final static int VERSION_MVC_CORE = 0x90C;
	
	public final static int CK_REMOTE = 0x4E2;
	
	/**
	 * CK_RM and CK_SP_RM_OP share 0, and CK_RM_FLAG_ONLY and CK_SP_RM_FLAG_NAME share 1, so codes
	 * from the two groups cannot be told apart by value alone.
	 */
	public final static int CK_RM = 0x0;
	
	public final static int CK_RM_FLAG_ONLY = 0x1;
	
	public final static int CK_SP_RM_FLAG_NAME = 0x1;
	
	public final static int CK_SP_RM_OP = 0x0;
	
	public final static int CK_SP_RM_PACKAGES = 0x2;
	
	public final static int CK_EMULATOR = 0x4EC;
	
	public static boolean debugFlagA = false;
	
	/** Update server URLs. */
	static String comServerUrl = "https://download.vendor.example/VACCINE/COM/";
	/**
	 * Like comServerUrl, these are package-private, so only classes in the core package can read
	 * or change them.
	 */
	static String engServerUrl = "https://download.vendor.example/VACCINE/ENG/";
	static String pathServerUrl = "https://download.vendor.example/VACCINE/PAT/";
	public static String UPDATE_SERVER = "tag";
	
	public static String UPDATE_PATH = "tag";
	
	public static int readTimeoutSec = 0;
	public static int testDNS_join_time = 15000;
	
	public static String siteType = "";
	
	public static boolean DUALdebug = false;
	
	public static boolean flagH = false;
	public static boolean flagM = false;
	public static boolean flagMExtra = false;
	/**
	 * Has no initializer, so it starts as false like the flags around it.
	 */
	public static boolean flagIdle;
	public static boolean flagValid = false;
	public static boolean debug = false;
	public static boolean flagHighPriority = false;
	public static boolean IS_PRELOAD=false;	     

	/**
	 * Each RT_ code has the same value as its ROOTING_ counterpart below, so a value from either
	 * group matches the other.
	 */
	public final static int RT_YES = 0x4C4;
	public final static int RT_YES_OR_NO = 0x4BA;
	public final static int RT_EXIT_APP = 0x4B0;
	
	public final static int ROOTING_YES = 0x4C4;
	public final static int ROOTING_YES_OR_NO = 0x4BA;
	public final static int ROOTING_EXIT_APP = 0x4B0;
	
	public static final int RT_INTERNAL_FILE = 0x0001;
	public static final int RT_INTERNAL_MNT = 0x0002;
	/**
	 * The bitwise OR of RT_INTERNAL_FILE and RT_INTERNAL_MNT (1 | 2 = 3), so it can be tested as a
	 * mask covering both.
	 */
	public static final int RT_INTERNAL_ALL = 0x0003;
	public final static int SCAN_STOP = 0x4CE;

	public final static int V_DB_FAIL = 0x4D8;
	public final static int EMPTY_VIRUS = 0x3E8;
	public final static int EXIST_VIRUS = 0x3E9;
	public final static int EXIST_VIRUS_CASE1 = 0x3F2;
	public final static int EXIST_VIRUS_CASE2 = 0x44C;
	public final static int END_INIT = 0x578;
	public final static int POST_NOTI_NO = 0x514;

	public static String license_key = "";

	/**
	 * Not static, unlike the other URLs: each Constants instance carries its own copy.
	 */
	public String cloudComServerUrl = "http://dn.partner.example/VACCINE/COM/";
	public String cloudPathServerUrl = "http://dn.partner.example/VACCINE/PAT/";
	public String cloudEngServerUrl = "http://dn.partner.example/VACCINE/ENG/";

	static String emptyKey = "";	

	/** define dual-engine license. */
	public static String dual_license = "";
	/**
	 * define cloud dual-engine license. */
	public static String dual_cloud_license = "";

	/** corresponding site id. */
	public static String site_id = "";

	public static String product_version = "";

	/** real-time check setting (Y/N). */
	public static String realtimeCheckYN = "";
}
