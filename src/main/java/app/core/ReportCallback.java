package app.core;

/**
 * Result of a launcher server transaction ({@link TransactionRunner}).
 */
public interface ReportCallback {

    /** The transaction ended without a reply that could be read. */
    void onComplete();

    /** The server replied: the parsed reply and its result code. */
    void onResult(api.parse.AppConfig config, String result);
}
