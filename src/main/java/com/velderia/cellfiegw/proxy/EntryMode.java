package com.velderia.cellfiegw.proxy;

/**
 * Card entry modes and their request codes (inEntryPoint).
 */
public enum EntryMode {
    emv(5), qr(6), payonNum(7);

    private final int code;

    EntryMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static EntryMode valueOfCode(int code) {
        for (EntryMode mode : values()) {
            if (mode.code == code) return mode;
        }
        return null;
    }
}
