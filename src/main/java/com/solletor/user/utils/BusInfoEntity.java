/*
 * Carries the merchantId, posId, bankId, pubNo and suppay_sn values of one CCB payment as plain
 * mutable fields, set one by one and read back through getters.
 */
package com.solletor.user.utils;

/**
 * CCB merchant parameters of one payment (PayActivity fills it from the server's "ccb" text).
 */
public class BusInfoEntity {

    /**
     * All fields start null and nothing here checks them, so a reader gets null for any value not
     * yet set.
     */
    private String merchantId;
    private String posId;
    private String bankId;
    private String pubNo;
    private String suppay_sn;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getPubNo() {
        return pubNo;
    }

    public void setPubNo(String pubNo) {
        this.pubNo = pubNo;
    }

    public String getSuppay_sn() {
        return suppay_sn;
    }

    public void setSuppay_sn(String suppay_sn) {
        this.suppay_sn = suppay_sn;
    }
}
