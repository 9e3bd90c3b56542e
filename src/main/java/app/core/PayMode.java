package app.core;

/**
 * Request modes: the launcher's default requests, and the pay screens' event modes.
 */
public enum PayMode {
    DEFAULT, DATA_URL, F
}
