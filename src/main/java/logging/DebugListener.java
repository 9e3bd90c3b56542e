package logging;

/**
 * Receives the launcher's collected log text.
 */
public interface DebugListener {
    void onLog(String log);
}
