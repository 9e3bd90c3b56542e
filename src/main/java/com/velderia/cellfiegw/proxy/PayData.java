/*
 * Holds the inputs of one payment request: pay type, entry mode, installment, amount fields,
 * timeout and retry counts, store identity, approval details and RFU strings. Each field has a
 * plain getter and setter. The constructor sets the non-zero defaults, and everything else starts
 * at zero or null. The nested Info class keeps process-wide terminal fields that Ipek.InData and
 * Keydn.InData read when they are constructed.
 */
package com.velderia.cellfiegw.proxy;

@SuppressWarnings({"GrazieInspection", "unused"})
public class PayData {
	// As a static final String literal, this value is inlined at compile time into classes that
	// read it, so those classes must be recompiled to see a change.
	public final static String LIB_VER = "1.1.0-R2";

	int inPayType;
	EntryMode inEntryMode;
	int inInstallment;

	int inTotalAmount;
	int inSupply;
	int inTax;
	int inDeposit;
	int inSvc;
	int inVat;
	int inTimeout;
	int inNfcRetryCount;
	int inOcrRetryCount;
	int inBluetooth;
	int inOutputLog;
	int inNoSignatureFlag;

	String inStoreName;
	String inStoreNum;
	String inStoreCatId;

	// Sets inTimeout to 90, both retry counts to 3 and inBluetooth to 1. inOutputLog is set to 0,
	// the value it would hold anyway. All other int fields stay 0 and every String field,
	// including those declared below, stays null.
	public PayData() {
		inTimeout = 90;
		inNfcRetryCount = 3;
		inOcrRetryCount = 3;
		inBluetooth = 1;
		inOutputLog = 0;
	}

	String inJehuCode;
	String RFU1;
	String RFU2;
	String RFU3;
	String RFU4;

	String RFU5;

	String inApprovalDate;
	String inApprovalNum;
	String inApprovalTime;

	@SuppressWarnings("WeakerAccess")
	public static class Info {
		public static String termName;
		public static String termOS;
		public static String appVer = "Common/1.0(Velderix SDK)";
		public static String deviceAuthValue = "";
	}

	public String getInApprovalDate() {
		return inApprovalDate;
	}

	public String getInApprovalNum() {
		return inApprovalNum;
	}

	public String getInApprovalTime() {
		return inApprovalTime;
	}

	public int getInBluetooth() {
		return inBluetooth;
	}

	public int getInDeposit() {
		return inDeposit;
	}

	public EntryMode getInEntryMode() {
		return inEntryMode;
	}

	public int getInInstallment() {
		return inInstallment;
	}

	public String getInJehuCode() {
		return inJehuCode;
	}

	public int getInNfcRetryCount() {
		return inNfcRetryCount;
	}

	public int getInNoSignatureFlag() {
		return inNoSignatureFlag;
	}

	public int getInOcrRetryCount() {
		return inOcrRetryCount;
	}

	public int getInOutputLog() {
		return inOutputLog;
	}

	public int getInPayType() {
		return inPayType;
	}

	public String getInStoreCatId() {
		return inStoreCatId;
	}

	public String getInStoreName() {
		return inStoreName;
	}

	public String getInStoreNum() {
		return inStoreNum;
	}

	public int getInSupply() {
		return inSupply;
	}

	public int getInSvc() {
		return inSvc;
	}

	public int getInTax() {
		return inTax;
	}

	// Returns 90 unless setInTimeout has been called.
	public int getInTimeout() {
		return inTimeout;
	}

	public int getInTotalAmount() {
		return inTotalAmount;
	}

	public int getInVat() {
		return inVat;
	}

	public String getRFU1() {
		return RFU1;
	}

	public String getRFU2() {
		return RFU2;
	}

	public String getRFU3() {
		return RFU3;
	}

	public String getRFU4() {
		return RFU4;
	}

	public String getRFU5() {
		return RFU5;
	}

	public void setInApprovalDate(String inApprovalDate) {
		this.inApprovalDate = inApprovalDate;
	}

	public void setInApprovalNum(String inApprovalNum) {
		this.inApprovalNum = inApprovalNum;
	}

	public void setInApprovalTime(String inApprovalTime) {
		this.inApprovalTime = inApprovalTime;
	}

	public void setInBluetooth(int inBluetooth) {
		this.inBluetooth = inBluetooth;
	}

	public void setInDeposit(int inDeposit) {
		this.inDeposit = inDeposit;
	}

	// Stores the reference as given; null is accepted and later returned by getInEntryMode.
	public void setInEntryMode(EntryMode inEntryMode) {
		this.inEntryMode = inEntryMode;
	}

	public void setInInstallment(int inInstallment) {
		this.inInstallment = inInstallment;
	}

	public void setInJehuCode(String inJehuCode) {
		this.inJehuCode = inJehuCode;
	}

	public void setInNfcRetryCount(int inNfcRetryCount) {
		this.inNfcRetryCount = inNfcRetryCount;
	}

	public void setInNoSignatureFlag(int inNoSignatureFlag) {
		this.inNoSignatureFlag = inNoSignatureFlag;
	}

	public void setInOcrRetryCount(int inOcrRetryCount) {
		this.inOcrRetryCount = inOcrRetryCount;
	}

	public void setInOutputLog(int inOutputLog) {
		this.inOutputLog = inOutputLog;
	}

	public void setInPayType(int inPayType) {
		this.inPayType = inPayType;
	}

	public void setInStoreCatId(String inStoreCatId) {
		this.inStoreCatId = inStoreCatId;
	}

	public void setInStoreName(String inStoreName) {
		this.inStoreName = inStoreName;
	}

	public void setInStoreNum(String inStoreNum) {
		this.inStoreNum = inStoreNum;
	}

	public void setInSupply(int inSupply) {
		this.inSupply = inSupply;
	}

	public void setInSvc(int inSvc) {
		this.inSvc = inSvc;
	}

	public void setInTax(int inTax) {
		this.inTax = inTax;
	}

	// Has no range check, so zero or negative values are stored as given.
	public void setInTimeout(int inTimeout) {
		this.inTimeout = inTimeout;
	}

	public void setInTotalAmount(int inTotalAmount) {
		this.inTotalAmount = inTotalAmount;
	}

	public void setInVat(int inVat) {
		this.inVat = inVat;
	}

	// None of the RFU setters validate their input; any string, or null, is kept and returned by
	// the matching getter.
	public void setRFU1(String RFU1) {
		this.RFU1 = RFU1;
	}

	public void setRFU2(String RFU2) {
		this.RFU2 = RFU2;
	}

	public void setRFU3(String RFU3) {
		this.RFU3 = RFU3;
	}

	public void setRFU4(String RFU4) {
		this.RFU4 = RFU4;
	}

	public void setRFU5(String RFU5) {
		this.RFU5 = RFU5;
	}
}
