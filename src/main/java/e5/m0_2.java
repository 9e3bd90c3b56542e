package e5;

/** Integer settings read from system properties, and the processor count. */
public final class m0_2 {

    private m0_2() {
    }

    public static int a() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The property as an int within [min, max], else the default; bits 4 and 8 of mask default min and max. */
    public static int g(String name, int defaultValue, int min, int max, int mask, Object marker) {
        if ((mask & 4) != 0) {
            min = 1;
        }
        if ((mask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        String value = System.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        int parsed;
        try {
            parsed = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        if (parsed < min || parsed > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + parsed + "'");
        }
        return parsed;
    }
}
