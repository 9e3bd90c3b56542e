package com.velderia.velderix.entry.data;

/**
 * What a reader hands back to the caller. The PayOn number goes to inputChars, a char array the
 * caller scrubs after use.
 */
public class ReturnData {
    public char[] inputChars;
    private int outPayType;
    private int outEntryMode;
    private int outResponseCode;
    private int outInstallment;
    private int outSupply;
    private int outVat;
    private int outTax;
    private int outSvc;
    private int outTryCount;
    private int outTotalAmount;
    private String outApprovalNum;
    private String outApprovalDate;
    private String outApprovalTime;
    private String outIssuerCode;
    private String outIssuerName;
    private String outAcquirerCode;
    private String outAcquirerName;
    private String outResultCode;
    private String outResultMessage;
    private String outCardNum;
    private String outStoreNum;
    private String outStoreName;
    private String outStoreCatId;
    private String outMerchantCode;

    public void setOutPayOnNum(char[] outPayOnNum) { this.inputChars = outPayOnNum; }
    public void setOutPayType(int outPayType) { this.outPayType = outPayType; }
    public void setOutEntryMode(int outEntryMode) { this.outEntryMode = outEntryMode; }
    public void setOutResponseCode(int outResponseCode) { this.outResponseCode = outResponseCode; }
    public void setOutInstallment(int outInstallment) { this.outInstallment = outInstallment; }
    public void setOutSupply(int outSupply) { this.outSupply = outSupply; }
    public void setOutVat(int outVat) { this.outVat = outVat; }
    public void setOutTax(int outTax) { this.outTax = outTax; }
    public void setOutSvc(int outSvc) { this.outSvc = outSvc; }
    public void setOutTryCount(int outTryCount) { this.outTryCount = outTryCount; }
    public void setOutTotalAmount(int outTotalAmount) { this.outTotalAmount = outTotalAmount; }
    public void setOutApprovalNum(String outApprovalNum) { this.outApprovalNum = outApprovalNum; }
    public void setOutApprovalDate(String outApprovalDate) { this.outApprovalDate = outApprovalDate; }
    public void setOutApprovalTime(String outApprovalTime) { this.outApprovalTime = outApprovalTime; }
    public void setOutIssuerCode(String outIssuerCode) { this.outIssuerCode = outIssuerCode; }
    public void setOutIssuerName(String outIssuerName) { this.outIssuerName = outIssuerName; }
    public void setOutAcquirerCode(String outAcquirerCode) { this.outAcquirerCode = outAcquirerCode; }
    public void setOutAcquirerName(String outAcquirerName) { this.outAcquirerName = outAcquirerName; }
    public void setOutResultCode(String outResultCode) { this.outResultCode = outResultCode; }
    public void setOutResultMessage(String outResultMessage) { this.outResultMessage = outResultMessage; }
    public void setOutCardNum(String outCardNum) { this.outCardNum = outCardNum; }
    public void setOutStoreNum(String outStoreNum) { this.outStoreNum = outStoreNum; }
    public void setOutStoreName(String outStoreName) { this.outStoreName = outStoreName; }
    public void setOutStoreCatId(String outStoreCatId) { this.outStoreCatId = outStoreCatId; }
    public void setOutMerchantCode(String outMerchantCode) { this.outMerchantCode = outMerchantCode; }
    public int getOutResponseCode() { return outResponseCode; }

    @Override
    public String toString() {
        return "ReturnData{"
                + " outPayType=" + outPayType
                + " outEntryMode=" + outEntryMode
                + " outResponseCode=" + outResponseCode
                + " outInstallment=" + outInstallment
                + " outSupply=" + outSupply
                + " outVat=" + outVat
                + " outTax=" + outTax
                + " outSvc=" + outSvc
                + " outTryCount=" + outTryCount
                + " outTotalAmount=" + outTotalAmount
                + " outApprovalNum=" + outApprovalNum
                + " outApprovalDate=" + outApprovalDate
                + " outApprovalTime=" + outApprovalTime
                + " outIssuerCode=" + outIssuerCode
                + " outIssuerName=" + outIssuerName
                + " outAcquirerCode=" + outAcquirerCode
                + " outAcquirerName=" + outAcquirerName
                + " outResultCode=" + outResultCode
                + " outResultMessage=" + outResultMessage
                + " outCardNum=" + outCardNum
                + " outStoreNum=" + outStoreNum
                + " outStoreName=" + outStoreName
                + " outStoreCatId=" + outStoreCatId
                + " outMerchantCode=" + outMerchantCode
                + "}";
    }
}
