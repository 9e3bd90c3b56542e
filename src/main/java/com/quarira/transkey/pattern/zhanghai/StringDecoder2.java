package com.quarira.transkey.pattern.zhanghai;

/** String hider of BasePatternActivity. */
public final class StringDecoder2 {

    private StringDecoder2() {
    }

    /** Hands its argument back. */
    public static final class Decoder {

        private Decoder() {
        }

        public static String decode(String input) {
            return input;
        }
    }
}
