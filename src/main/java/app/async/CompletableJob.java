/*
 * Marker interface for jobs; it declares nothing beyond Job.
 */
package app.async;

public interface CompletableJob extends Job {
}
