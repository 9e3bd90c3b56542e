/*
 * A plain Job built on JobSupport. At construction it records whether any job up its parent chain
 * is a supervisor, and isSupervisor reports that stored answer.
 */
package app.async;

import kotlin.PublishedApi;

@PublishedApi
public class JobImpl extends JobSupport implements CompletableJob {
    private final boolean supervisor;

    public JobImpl(Job parent) {
        super(true);
        initParent(parent);
        // Runs after initParent so that the parent handle the walk starts from is already in
        // place.
        this.supervisor = hasSupervisorAncestor();
    }

    // Walks up the chain of parent jobs until one reports isSupervisor()
    private final boolean hasSupervisorAncestor() {
        // The walk begins at the parent's job, not this one. It returns false as soon as a handle
        // is not a ChildNode or has no job. For example, a parent that is not a supervisor under a
        // grandparent that is gives true.
        ChildHandle handle = getParentHandle();
        JobSupport job = null;
        JobNode jobNode = handle instanceof ChildNode ? (ChildNode) handle : null;
        if (!(jobNode == null || (job = jobNode.getJob()) == null)) {
            while (!job.isSupervisor()) {
                ChildHandle parentHandle = job.getParentHandle();
                JobNode childNode = parentHandle instanceof ChildNode ? (ChildNode) parentHandle : null;
                if (childNode == null || (job = childNode.getJob()) == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupervisor() {
        return this.supervisor;
    }

    @Override
    public boolean getOnCancelComplete() {
        return true;
    }
}
