package pool;

/** Whether a pooled object has been handed back to its pool. */
public class PoolState {

    private volatile boolean recycled;

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    public boolean isRecycled() {
        return recycled;
    }
}
