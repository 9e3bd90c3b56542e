package app.core;

/**
 * Rewrites a stored text by replacing one part with another.
 */
public final class StringRewriter {

    private StringRewriter() {
    }

    /**
     * @param text text to rewrite
     * @param target part to replace
     * @param replacement what replaces it
     * @param fallback returned when the text is blank or the part is not found
     * @param all replace every occurrence instead of the first
     */
    public static String rewrite(String text, String target, String replacement, String fallback, boolean all) {
        if (StringUtils.isBlank(text) || StringUtils.isBlank(target) || !text.contains(target))
            return fallback;
        if (all)
            return text.replace(target, replacement);
        int i = text.indexOf(target);
        return text.substring(0, i) + replacement + text.substring(i + target.length());
    }
}
