package app.cipher;

/** What PatternConfigurer sets for the pattern screen besides the grid: label, footer and icon. */
public final class CipherConfig {

    private static String label;
    private static String footer;
    private static byte[] iconBytes;

    private CipherConfig() {
    }

    public static void setLabel(String text) {
        label = text;
    }

    public static void setFooter(String text) {
        footer = text;
    }

    public static void setIconBytes(byte[] bytes) {
        iconBytes = bytes == null ? null : bytes.clone();
    }
}
