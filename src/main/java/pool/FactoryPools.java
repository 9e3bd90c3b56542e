/*
 * Wraps an androidx Pools pool so that acquire never hands back null: when the backing pool is
 * empty, a Factory builds a new instance, and on release a Resetter clears the instance before it
 * is offered back. Poolable instances also carry a PoolState whose recycled flag is cleared on
 * acquire and set on release. Simple and synchronized pools of Poolable types get a resetter that
 * does nothing, while list pools use a synchronized backing pool whose resetter empties each list.
 * Every public creator returns a PoolImpl around its chosen backing pool.
 */
package pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One shared resetter serves every element type; because it never touches its argument, the
     * cast to Resetter<T> in getNoOpResetter works for any T.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    private static <T extends FactoryPools.Poolable> Pools.Pool<T> createPool(Pools.Pool<T> pool, FactoryPools.Factory<T> factory) {
        return wrapPool(pool, factory, getNoOpResetter());
    }

    private static <T> Pools.Pool<T> wrapPool(Pools.Pool<T> pool, FactoryPools.Factory<T> factory, FactoryPools.Resetter<T> resetter) {
        return new FactoryPools.PoolImpl<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> getNoOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    public static <T extends FactoryPools.Poolable> Pools.Pool<T> createSimplePool(int size, FactoryPools.Factory<T> factory) {
        return createPool(new Pools.SimplePool<>(size), factory);
    }

    public static <T extends FactoryPools.Poolable> Pools.Pool<T> createSynchronizedPool(int size, FactoryPools.Factory<T> factory) {
        return createPool(new Pools.SynchronizedPool<>(size), factory);
    }

    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Twenty is the most lists the backing pool keeps between uses; acquire still creates more
        // when all retained lists are out.
        return createListPool(20);
    }

    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        Factory<List<T>> factory = new Factory<List<T>>() {
            public List<T> create() {
                return new ArrayList<>();
            }
        };
        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            public void reset(List<T> list) {
                list.clear();
            }
        };
        // A synchronized backing pool lets several threads acquire and release lists from the same
        // pool.
        return wrapPool(new Pools.SynchronizedPool<>(size), factory, resetter);
    }

    private static final class PoolImpl<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final FactoryPools.Factory<T> factory;
        private final FactoryPools.Resetter<T> resetter;

        PoolImpl(Pools.Pool<T> pool, FactoryPools.Factory<T> factory, FactoryPools.Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The backing pool returns null when it holds nothing, which is the only case where
            // the factory runs.
            Object instance = this.pool.acquire();
            if (instance == null) {
                instance = this.factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    new StringBuilder().append("Created new ").append(instance.getClass());
                }
            }

            // Instances that do not implement Poolable, such as the ArrayLists from
            // createListPool, skip the recycled-flag bookkeeping.
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getPoolState().setRecycled(false);
            }

            return (T) instance;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getPoolState().setRecycled(true);
            }

            // The reset happens before the backing release, so the instance is cleared even when a
            // full backing pool rejects it and release returns false.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    /**
     * Implemented by pooled types so PoolImpl can flip the recycled flag in their PoolState on
     * each acquire and release.
     */
    public interface Poolable {
        PoolState getPoolState();
    }

    public interface Resetter<T> {
        void reset(T value);
    }

    public interface Factory<T> {
        T create();
    }
}
