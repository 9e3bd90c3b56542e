/*
 * Abstract base that adds nothing to JobNode, only a type for subclasses to extend.
 */
package app.async;

public abstract class AbstractJobNode extends JobNode {}
