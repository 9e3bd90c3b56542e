package app.charset;

/** The pattern module's text settings: charset of its secrets, language, and the screen's names. */
public final class CharsetHolder {

    private static String charsetName = "UTF-8";
    private static String language = "ko";
    private static String guestName;
    private static String title;
    private static String subtitle;

    private CharsetHolder() {
    }

    public static String getCharsetName() {
        return charsetName;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setGuestName(String name) {
        guestName = name;
    }

    public static void setTitle(String text) {
        title = text;
    }

    public static void setSubtitle(String text) {
        subtitle = text;
    }
}
