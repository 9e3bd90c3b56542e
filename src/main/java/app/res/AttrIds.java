/*
 * Holds named int constants. As static final primitives set from literals, they are constant
 * expressions, so any class that reads them keeps the value it was built with until that class is
 * rebuilt.
 */
package app.res;

public final class AttrIds {
    public static final int alpha = 2130968619;
    public static final int font = 2130968800;
    public static final int fontProviderAuthority = 2130968802;
    public static final int fontProviderCerts = 2130968803;
    public static final int fontProviderFetchStrategy = 2130968804;
    public static final int fontProviderFetchTimeout = 2130968805;
    public static final int fontProviderPackage = 2130968806;
    public static final int fontProviderQuery = 2130968807;
    public static final int fontProviderSystemFontFamily = 2130968808;
    public static final int fontStyle = 2130968809;
    public static final int fontVariationSettings = 2130968810;
    public static final int fontWeight = 2130968811;
    public static final int lStar = 2130968839;
    public static final int nestedScrollViewStyle = 2130968997;
    public static final int queryPatterns = 2130969036;
    public static final int shortcutMatchRequired = 2130969064;
    public static final int ttcIndex = 2130969167;
}
