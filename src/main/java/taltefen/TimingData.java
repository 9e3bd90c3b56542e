/*
 * Plain mutable holder for a timeout, arrays of times and handles, an index, a total, flags and a
 * sample count, each exposed through a getter and a setter. The array setters keep the caller's
 * reference and the getters return that same array.
 */
package taltefen;

public class TimingData {
    private int timeout;
    /**
     * Stored by reference, so later changes to the caller's array show up through getTimes.
     */
    private long[] times;
    /**
     * Stored by reference like times; getHandles returns the same array that was set.
     */
    private long[] handles;
    private int index;
    private int total;
    private int flags;
    private int sampleCount;

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void touch(long currentTime) {

    }

    public void setHandles(long[] handles) {
        this.handles = handles;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTimes(long[] times) {
        this.times = times;
    }

    public long[] getHandles() {
        return handles;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long[] getTimes() {
        return times;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getFlags() {
        return flags;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public int getIndex() {
        return index;
    }
}
