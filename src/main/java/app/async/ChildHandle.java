package app.async;

/** A child's link to its parent job. */
public interface ChildHandle {
}
