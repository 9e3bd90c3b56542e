/*
 * Collects optional pattern-screen settings through chained setters, and in apply copies them into
 * the static stores CharsetHolder, CipherConfig and PatternConfig. Unset strings and arrays stay
 * null and unset numbers stay -1, and apply skips those. The exceptions are the timeout, which is
 * always reset to 6 first, and the path-visible and vibrate flags, which are always written.
 * Because of this, settings build up in the static stores across configurers: any field this
 * instance leaves unset keeps the value an earlier apply stored.
 */
package app.pattern;

import app.charset.CharsetHolder;
import app.cipher.CipherConfig;
import errors.InvalidParameterException;

/**
 * 패턴 인증 설정 정보를 관리하는 빌더 클래스.
 */
public class PatternConfigurer {

    private String guestName = null;
    private String title = null;
    private String subtitle = null;
    private String label = null;
    private String footer = null;
    private byte[] iconBytes = null;
    private byte[] imageBytes = null;

    private int gridRows = -1;
    private int gridCols = -1;
    private int timeoutSeconds = -1;
    private int rowSpacing = -1;
    private int columnSpacing = -1;
    private int dotCount = -1;
    private int dotSize = -1;
    private boolean pathVisible = false;
    private boolean vibrateOnError = false;
    private int retryLimit = -1;

    /**
     * Works like PatternActivityLauncher.unscramble, but alternates 0x21 and 0x4d, starting with
     * 0x21 on the final character.
     */
    public static String unscramble(String str) {
        char[] buf = new char[str.length()];
        int i = str.length() - 1;
        while (i >= 0) {
            buf[i] = (char)(str.charAt(i) ^ 0x21);
            i--;
            if (i < 0) break;
            buf[i] = (char)(str.charAt(i) ^ 0x4d);
            i--;
        }
        return new String(buf);
    }

    public void apply() throws InvalidParameterException {
        if (guestName != null) {
            CharsetHolder.setGuestName(guestName);
        }
        if (title != null) {
            CharsetHolder.setTitle(title);
        }
        if (subtitle != null) {
            CharsetHolder.setSubtitle(subtitle);
        }
        if (label != null) {
            CipherConfig.setLabel(label);
        }
        if (footer != null) {
            CipherConfig.setFooter(footer);
        }
        if (iconBytes != null) {
            CipherConfig.setIconBytes(iconBytes);
        }
        if (imageBytes != null) {
            PatternConfig.setDefaultBytes(imageBytes);
        }

        // The grid size is written only when both dimensions were given; for example,
        // setGridDimensions(3, 3, t) gives a 3x3 grid, and PatternConfig derives 9 dots.
        if (gridRows != -1 && gridCols != -1) {
            PatternConfig.setGridSize(gridRows, gridCols);
        }

        // Resetting to 6 first means a configurer with no timeout restores the default instead of
        // keeping an earlier caller's value.
        PatternConfig.setTimeoutSeconds(6);
        if (timeoutSeconds != -1) {
            PatternConfig.setTimeoutSeconds(timeoutSeconds);
        }

        if (columnSpacing != -1 && rowSpacing != -1) {
            PatternConfig.setNodeSizes(rowSpacing, columnSpacing);
        }

        // Colour and stroke width are written together whenever either one was set; setDotCounts
        // always sets both at once.
        if (dotSize != -1 || dotCount != -1) {
            PatternConfig.setDefaultColor(dotCount);
            PatternConfig.setStrokeWidth(dotSize);
        }

        // Both flags are written on every apply, so leaving them unset stores false.
        PatternConfig.setFlagOn(pathVisible);
        PatternConfig.setVibrate(vibrateOnError);

        if (retryLimit != -1) {
            PatternConfig.setMaxCount(retryLimit);
        }
    }

    public PatternConfigurer setVibrateOnError(boolean vibrate) {
        vibrateOnError = vibrate;
        return this;
    }

    /**
     * @param color 기본 점 색깔
     * @param strokeW 기본 점 크기
     * @return {@link PatternConfigurer}
     */
    public PatternConfigurer setDotCounts(int color, int strokeW) {
        dotCount = color;
        dotSize = strokeW;
        return this;
    }

    /**
     * 패턴 격자 크기와 시간 값을 설정.
     * @return {@link PatternConfigurer}
     */
    public PatternConfigurer setGridDimensions(int width, int height, int patternHoldMillisOnError) {
        gridRows = width;
        gridCols = height;
        // The third argument is kept as the timeout that apply passes to
        // PatternConfig.setTimeoutSeconds.
        timeoutSeconds = patternHoldMillisOnError;
        return this;
    }

    /**
     * 패턴 경로 표시 여부 설정.
     * @param visible true 경로 시각화 여부
     * @return {@link PatternConfigurer}
     */
    public PatternConfigurer setPathVisible(boolean visible) {
        pathVisible = visible;
        return this;
    }
}
