package kr.co.solledor.sasapi;

/** Stand-in for the scraping SDK's callback: a job's index and its JSON output. */
public interface SASRunCompletedListener {

    void onSASRunCompleted(int index, String output);
}
