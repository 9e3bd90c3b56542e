package app.core;

/**
 * Run modes of the launcher engine ({@link Controller#start()} branches on them).
 */
public enum LaunchMode {
    b, l, f, g, m, F, i, k, j, A
}
