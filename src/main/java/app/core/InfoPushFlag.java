package app.core;

/**
 * Flag bits of an info push message ({@link SessionData#getFlags()}).
 */
public enum InfoPushFlag {
    BIT_4((byte) 0x10), BIT_5((byte) 0x20), BIT_6((byte) 0x40);

    private final byte value;

    InfoPushFlag(byte value) {
        this.value = value;
    }

    public byte byteValue() {
        return value;
    }
}
