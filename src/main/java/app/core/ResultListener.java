package app.core;

/**
 * Service listener of the launcher SDK: told when an overlay service ends.
 */
public interface ResultListener {
    void onError(String message);
}
