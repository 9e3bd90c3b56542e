package app.async;

/** A node attached to a job; {@link #getJob()} is the job it belongs to. */
public abstract class JobNode {

    JobSupport job;

    public JobSupport getJob() {
        return job;
    }
}
