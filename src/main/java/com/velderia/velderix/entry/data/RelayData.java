package com.velderia.velderix.entry.data;

/**
 * The caller's payment request as the readers receive it.
 */
public class RelayData {
    private final String storeCatID, storeNum, storeName, approvNum, approvDate;
    private final int inPayType, entryMode, supply, vat, tax, svc, totalAmount, installment;
    private final boolean prod;

    public RelayData(String storeCatID, String storeNum, String storeName, int inPayType, int entryMode, int supply, int vat, int tax, int svc, int totalAmount, String approvNum, String approvDate, int installment, boolean prod) {
        this.storeCatID = storeCatID;
        this.storeNum = storeNum;
        this.storeName = storeName;
        this.inPayType = inPayType;
        this.entryMode = entryMode;
        this.supply = supply;
        this.vat = vat;
        this.tax = tax;
        this.svc = svc;
        this.totalAmount = totalAmount;
        this.approvNum = approvNum;
        this.approvDate = approvDate;
        this.installment = installment;
        this.prod = prod;
    }

    public String getStoreCatID() { return storeCatID; }
    public String getStoreNum() { return storeNum; }
    public String getStoreName() { return storeName; }
    public int getInPayType() { return inPayType; }
    public int getEntryMode() { return entryMode; }
    public int getSupply() { return supply; }
    public int getVat() { return vat; }
    public int getTax() { return tax; }
    public int getSvc() { return svc; }
    public int getTotalAmount() { return totalAmount; }
    public String getApprovNum() { return approvNum; }
    public String getApprovDate() { return approvDate; }
    public int getInstallment() { return installment; }
    public boolean isProd() { return prod; }
}
