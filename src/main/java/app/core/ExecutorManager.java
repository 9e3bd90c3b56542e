package app.core;

/**
 * String hider (its instance is kept by {@link InstanceHolder}): hands its argument back unchanged.
 */
public class ExecutorManager {

    public static String decode(String s) {
        return s;
    }
}
