package com.velderia.cellfiegw.proxy;

/**
 * Transaction types: payType 1 approval, 2 cancel of an earlier approval; incident is the
 * network cancel sent when the gateway times out.
 */
public enum TransType {
    approval(1, "D1"), cancel(2, "D2"), incident(0, "D4");

    private final int number;
    private final String code;

    TransType(int number, String code) {
        this.number = number;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static TransType valueOfNumber(int payType) {
        for (TransType type : values()) {
            if (type.number == payType) return type;
        }
        return null;
    }
}
