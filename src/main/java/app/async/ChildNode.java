package app.async;

/** The handle by which a child job knows its parent. */
final class ChildNode extends JobNode implements ChildHandle {

    ChildNode(JobSupport parent) {
        job = parent;
    }
}
