/*
 * Builds a payment request from PayData and posts it as JSON to the "payments" sub-path through
 * the inherited HttpPostHandler. InData derives codes, amounts, a transaction id and the date and
 * time from PayData and the shared PayData.Info. Card number, barcode, IC data, KSN, signature and
 * similar fields are filled only by setters. The sensitive buffers are char arrays, so ClearBuffer
 * can zero them in place, and the isIn checks report whether a buffer is in that cleared state.
 * OutData, with its nested SimplePay, carries the reply, and any failure during sending becomes an
 * Exception carrying the C199 message.
 */
package com.velderia.cellfiegw.credit;

import com.velderia.cellfiegw.GatewayListener;
import com.velderia.cellfiegw.proxy.EntryMode;
import com.velderia.cellfiegw.proxy.HostMessage;
import com.velderia.cellfiegw.proxy.PayData;
import com.velderia.cellfiegw.proxy.TransType;
import com.velderia.cellfiegw.proxy.Utils;
import com.velderia.network.HttpPostHandler;
import com.google.gson.annotations.SerializedName;

import java.time.Instant;
import java.util.Arrays;

public class Payments extends HttpPostHandler {
    /**
     * Passed as the only element of the path array in every post from this class.
     */
    final String SUB_PATH = "payments";

    /**
     * Leaves outLog and listener at whatever values the superclass gives them.
     */
    public Payments() {
        super();
    }

    public Payments(boolean outLog, GatewayListener listener) {
        super();
        this.outLog = outLog;
        this.listener = listener;
    }

    /**
     * Unlike PayOn, sam is not set here; any failure is rethrown as a plain Exception with the
     * C199 message and no cause attached.
     */
    public void sendMessage(InData inData) throws Exception {
        try {
            postMessage(gson.toJson(inData), new String[]{SUB_PATH}, OutData.class);
        } catch (Exception e) {
            throw new Exception(HostMessage.C199.getMessage());
        }
    }

    public static class InData {
        /**
         * Card, barcode and IC fields are filled only through setters, which store the caller's
         * array itself, so ClearBuffer's wipe also zeroes the array the caller passed in.
         */
        char[] inBarcodeNumber;
        String inCatID; // 가맹점 고유번호
        String inTranCode;
        int inEntryPoint;
        String inInstallment;
        int inTotAmt;
        int inSupply;
        int inSvcAmt;
        int inVatAmt;
        int inTaxAmt;
        int inDeposit;
        String inJehuCode;
        String inTranid;
        String inTranDate;
        String inTranTime;
        String inOrgAuthNo;
        String inOrgAuthDate;
        String inBusinessNo;
        char[] inCardNo;
        String inDeviceAuthValue;
        String inTermName;
        String inTermOS;
        char[] inSafeCardICData;

        /** KSN 데이터 */
        String inKsn;

        String rfu1;
        String rfu2;
        String rfu3;
        String rfu4;
        String rfu5;

        /**
         * Zeroes sensitive buffers, then replaces them with a one-element array holding a zero char,
         * the marker the isIn checks look for. inCardNo is cleared for every entry mode.
         */
        public void ClearBuffer(EntryMode entryPoint) {
            // The emv case has no break, so it wipes inSafeCardICData and then falls into the qr
            // step that wipes inBarcodeNumber. The qr case wipes only the barcode, and any other
            // mode skips both. A null entryPoint throws NullPointerException at the switch before
            // anything is wiped.
            switch (entryPoint) {
                case emv: wipe(inSafeCardICData); inSafeCardICData = new char[]{0x00};
                case qr: wipe(inBarcodeNumber); inBarcodeNumber = new char[]{0x00};
                default: break;
            }
            wipe(inCardNo);
            inCardNo = new char[]{0x00};
        }

        /**
         * Zeroes the array in place, so every reference to it sees zeros; a null buffer is
         * skipped.
         */
        private static void wipe(char[] buf) {
            if (buf != null) Arrays.fill(buf, (char) 0);
        }

        /**
         * Leaves every field at null or 0 for callers to fill through the setters.
         */
        public InData() {}

        /**
         * Returns the id built in the PayData constructor; an InData made with the no-argument
         * constructor returns null here.
         */
        public String getInTranid() {
            return inTranid;
        }
        /**
         * inData 생성자
         */
        public InData(PayData payData) {
            this.inCatID = payData.getInStoreCatId(); // 가맹점 고유번호
            this.inTranCode = TransType.valueOfNumber(payData.getInPayType()).getCode(); // 거래유형
            this.inEntryPoint = payData.getInEntryMode().getCode();
            // Zero-pads to at least two digits: 3 becomes "03" and 12 stays "12".
            this.inInstallment = String.format("%02d",payData.getInInstallment());
            this.inTotAmt = payData.getInTotalAmount(); // 거래금액
            this.inSupply = payData.getInSupply(); // 공급가액
            this.inSvcAmt = payData.getInSvc(); // 봉사료
            this.inVatAmt = payData.getInVat(); // 부가세
            this.inTaxAmt = payData.getInTax(); // 면세금액
            this.inDeposit = payData.getInDeposit(); // 예치금액
            this.inJehuCode = payData.getInJehuCode(); // 제휴사코드
            // The transaction id is inCatID left-padded to 10 characters with spaces turned into
            // '0', followed by the current epoch second. For inCatID "12345" the prefix is
            // "0000012345". A longer id is not cut, and spaces inside it also become '0'. Two
            // requests built in the same second with the same inCatID get the same id.
            this.inTranid = String.format("%10s", inCatID).replace(' ','0') + Instant.now().getEpochSecond();
            // Date and time are read in two separate calls, as in PayOn.
            this.inTranDate = Utils.getDateTime(true);
            this.inTranTime = Utils.getDateTime(false);
            // Only the D2 code carries the original approval; for every other code both
            // original-auth fields stay null.
            if ("D2".equals(inTranCode)) {
                this.inOrgAuthNo = payData.getInApprovalNum(); // 원거래 승인 번호
                // Drops the first two characters, so an 8-character value keeps its last 6. A null
                // value throws NullPointerException and a value shorter than 2 throws
                // StringIndexOutOfBoundsException.
                this.inOrgAuthDate = payData.getInApprovalDate().substring(2); // 원거래 승인 일자
            }
            this.inBusinessNo = payData.getInStoreNum(); // 사업자번호
            this.inDeviceAuthValue = PayData.Info.deviceAuthValue; // 디바이스인증값
            this.inTermName = PayData.Info.termName; // 단말기명
            this.inTermOS = PayData.Info.termOS; // 단말기OS
            // A reserved value is copied only when PayData has one; otherwise the field stays
            // null.
            if (payData.getRFU1() != null) this.rfu1 = payData.getRFU1();
            if (payData.getRFU2() != null) this.rfu2 = payData.getRFU2();
            if (payData.getRFU3() != null) this.rfu3 = payData.getRFU3();
            if (payData.getRFU4() != null) this.rfu4 = payData.getRFU4();
            if (payData.getRFU5() != null) this.rfu5 = payData.getRFU5();
        }

        /**
         * True only when the buffer is exactly the one-element zero array that ClearBuffer leaves
         * behind. A null buffer, an empty one, any other content, or even a longer all-zero array
         * gives false.
         */
        public boolean isInBarcodeNumber() {
            return Arrays.equals(inBarcodeNumber, new char[]{0x00});
        }

        public boolean isInSafeCardICData() {
            return Arrays.equals(inSafeCardICData, new char[]{0x00});
        }

        public boolean isIncardNo() {
            return Arrays.equals(inCardNo, new char[]{0x00});
        }

        public void setInBarcodeNumber(char[] inBarcodeNumber) {
            this.inBarcodeNumber = inBarcodeNumber;
        }

        public void setInBusinessNo(String inBusinessNo) {
            this.inBusinessNo = inBusinessNo;
        }

        public void setInCardNo(char[] cardNo) {
            this.inCardNo = cardNo;
        }

        public void setInCatID(String inCatID) {
            this.inCatID = inCatID;
        }

        public void setInDeposit(int inDeposit) {
            this.inDeposit = inDeposit;
        }

        public void setInDeviceAuthValue(String inDeviceAuthValue) {
            this.inDeviceAuthValue = inDeviceAuthValue;
        }

        /**
         * Stores only the numeric code, so ClearBuffer must be given the EntryMode separately.
         */
        public void setInEntryPoint(EntryMode cardReadType) {
            this.inEntryPoint = cardReadType.getCode();
        }

        /**
         * Uses the same two-digit formatting as the constructor.
         */
        public void setInInstallment(int inInstallment) {
            this.inInstallment = String.format("%02d",inInstallment);
        }

        public void setInJehuCode(String inJehuCode) {
            this.inJehuCode = inJehuCode;
        }

        public void setInKsn(String inKsn) {
            this.inKsn = inKsn;
        }

        public void setInOrgAuthDate(String inOrgAuthDate) {
            this.inOrgAuthDate = inOrgAuthDate;
        }

        public void setInOrgAuthNo(String inOrgAuthNo) {
            this.inOrgAuthNo = inOrgAuthNo;
        }

        public void setInSafeCardICData(char[] inSafeCardICData) {
            this.inSafeCardICData = inSafeCardICData;
        }

        public void setInSvcAmt(int inSvcAmt) {
            this.inSvcAmt = inSvcAmt;
        }

        public void setInTaxAmt(int inTaxAmt) {
            this.inTaxAmt = inTaxAmt;
        }

        public void setInTermName(String inTermName) {
            this.inTermName = inTermName;
        }

        public void setInTermOS(String inTermOS) {
            this.inTermOS = inTermOS;
        }

        /**
         * Takes the enum and stores its string code, the same form the constructor derives from
         * the pay-type number.
         */
        public void setInTranCode(TransType inTranCode) {
            this.inTranCode = inTranCode.getCode();
        }

        public void setInTranDate(String inTranDate) {
            this.inTranDate = inTranDate;
        }

        public void setInTranTime(String inTranTime) {
            this.inTranTime = inTranTime;
        }

        public void setInTotAmt(int inTotAmt) {
            this.inTotAmt = inTotAmt;
        }

        public void setInVatAmt(int inVatAmt) {
            this.inVatAmt = inVatAmt;
        }

        /** 서명 데이터 */
        String inSignature;
        /** 일련번호 */
        int inSerialNo;
        /** 파트너사명 */
        String inPartnerName;
        /**
         * inSignature, inSerialNo and inPartnerName are set only through these setters; the
         * constructor leaves them at null or 0.
         */
        public void setInSignature(String inSignature) {
            this.inSignature = inSignature;
        }

        public void setInSerialNo(int inSerialNo) {
            this.inSerialNo = inSerialNo;
        }

        public void setInPartnerName(String inPartnerName) {
            this.inPartnerName = inPartnerName;
        }

        public void setInSupply(int inSupply) {
            this.inSupply = inSupply;
        }

        public void setRfu1(String rfu1) {
            this.rfu1 = rfu1;
        }

        public void setRfu2(String rfu2) {
            this.rfu2 = rfu2;
        }

        public void setRfu3(String rfu3) {
            this.rfu3 = rfu3;
        }

        public void setRfu4(String rfu4) {
            this.rfu4 = rfu4;
        }

        public void setRfu5(String rfu5) {
            this.rfu5 = rfu5;
        }
    }

    /**
     * Reply object; outVanRespCode is a String here, unlike the int in PayOn.OutData.
     */
    public static class OutData {
        HostMessage outResultCode;
        String outVanRespCode;
        String outVanRespMsg;
        int outJanAmt; // 거래 후 잔액
        /* 결과 변수 */
        String outAccepterCode;
        String outAccepterName;
        String outAuthDate;
        String outAuthNo;
        String outIssuerCode;
        String outIssuerName;
        String outMerchantRegNo;
        String outEMVData;
        int outResponseCode;
        String outCardNum;

        /** PayOn 번호 */
        char[] outPayOnNum;

        @SerializedName("outSimplePay")
        SimplePay outSimplePay;

        /**
         * Nested easy-pay block of the reply; its point fields are ints, so values absent from the
         * reply read as 0.
         */
        public static class SimplePay {
            String outSimplePayType;
            String outOTC;
            String outCardBin;
            String outVanKey;
            String outPayGubun;
            int outAddedPoint;
            int outUsablePoint;
            int outTotalPoint;
            String outFiller;
            String outFiller2;
            String outUserID;

            public SimplePay() {}

            public int getOutAddedPoint() {
                return outAddedPoint;
            }

            public String getOutCardBin() {
                return outCardBin;
            }

            public String getOutFiller() {
                return outFiller;
            }

            public String getOutFiller2() {
                return outFiller2;
            }

            public String getOutOTC() {
                return outOTC;
            }

            public String getOutPayGubun() {
                return outPayGubun;
            }

            public String getOutSimplePayType() {
                return outSimplePayType;
            }

            public int getOutTotalPoint() {
                return outTotalPoint;
            }

            public int getOutUsablePoint() {
                return outUsablePoint;
            }

            public String getOutUserID() {
                return outUserID;
            }

            public String getOutVanKey() {
                return outVanKey;
            }

            @Override
            public String toString() {
                return "SimplePay{" +
                        "outSimplePayType='" + outSimplePayType + '\'' +
                        ", outOTC='" + outOTC + '\'' +
                        ", outCardBin='" + outCardBin + '\'' +
                        ", outVanKey='" + outVanKey + '\'' +
                        ", outPayGubun='" + outPayGubun + '\'' +
                        ", outAddedPoint=" + outAddedPoint +
                        ", outUsablePoint=" + outUsablePoint +
                        ", outTotalPoint=" + outTotalPoint +
                        ", outFiller='" + outFiller + '\'' +
                        ", outFiller2='" + outFiller2 + '\'' +
                        ", outUserID='" + outUserID + '\'' +
                        '}';
            }
        }

        /**
         * OutData 생성자
         */
        public OutData() {
            // Pre-creating SimplePay means an OutData built this way gives a non-null
            // getOutSimplePay until something assigns null. Gson uses this no-argument constructor
            // when present, so a reply without outSimplePay leaves the empty instance in place.
            this.outSimplePay = new SimplePay();
        };

        /**
         * OutData 생성자
         */
        public OutData(HostMessage resultCode) {
            // Status-only result; outSimplePay stays null here, so callers must check it before
            // reading its fields.
            this.outResultCode = resultCode;
        };

        public String getOutAccepterCode() {
            return outAccepterCode;
        }

        public String getOutAccepterName() {
            return outAccepterName;
        }

        public String getOutAuthDate() {
            return outAuthDate;
        }

        public String getOutAuthNo() {
            return outAuthNo;
        }

        public String getOutCardNum() {
            return outCardNum;
        }

        public String getOutEMVData() {
            return outEMVData;
        }

        public String getOutIssuerCode() {
            return outIssuerCode;
        }

        public String getOutIssuerName() {
            return outIssuerName;
        }

        public int getOutJanAmt() {
            return outJanAmt;
        }

        public String getOutMerchantRegNo() {
            return outMerchantRegNo;
        }

        /**
         * Returns the internal array itself, not a copy, so a caller can zero it in place after
         * use.
         */
        public char[] getOutPayOnNum() {
            return outPayOnNum;
        }

        public int getOutResponseCode() {
            return outResponseCode;
        }

        public HostMessage getOutResultCode() {
            return outResultCode;
        }

        public SimplePay getOutSimplePay() {
            return outSimplePay;
        }

        public String getOutVanRespCode() {
            return outVanRespCode;
        }

        public String getOutVanRespMsg() {
            return outVanRespMsg;
        }

        public void setOutResultCode(HostMessage hostMessage) {
            this.outResultCode = hostMessage;
        }

        @Override
        public String toString() {
            // Leaves out outCardNum, outPayOnNum and outSimplePay, so none of them appear in this
            // text.
            return "OutData{" +
                    "outResultCode='" + outResultCode + '\'' +
                    ", outVanRespCode='" + outVanRespCode + '\'' +
                    ", outVanRespMsg='" + outVanRespMsg + '\'' +
                    ", outJanAmt=" + outJanAmt +
                    ", outAccepterCode=" + outAccepterCode +
                    ", outAccepterName='" + outAccepterName + '\'' +
                    ", outAuthDate='" + outAuthDate + '\'' +
                    ", outAuthNo='" + outAuthNo + '\'' +
                    ", outIssuerCode='" + outIssuerCode + '\'' +
                    ", outIssuerName='" + outIssuerName + '\'' +
                    ", outMerchantRegNo='" + outMerchantRegNo + '\'' +
                    ", outEMVData='" + outEMVData + '\'' +
                    ", outResponseCode=" + outResponseCode +
                    '}';
        }
    }
}
