/*
 * Declares a lock acquired by a suspending lock call and released by unlock, each taking an
 * optional owner object; DefaultImpls supplies the omitted owner for unlock.
 */
package app.sync;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A mutual exclusion primitive. An optional owner may be passed to lock and unlock.
 */
public interface Mutex {

    public static final class DefaultImpls {
        public static void unlock$default(Mutex mutex, Object owner, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            // Bit 0 of mask marks owner as not passed, so it becomes null.
            if ((mask & 1) != 0) {
                owner = null;
            }
            mutex.unlock(owner);
        }
    }

    boolean isLocked();

    Object lock(Object owner, Continuation<? super Unit> continuation);

    void unlock(Object owner);
}
