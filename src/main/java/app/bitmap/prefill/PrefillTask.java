package app.bitmap.prefill;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Util;

/**
 * Allocates the bitmaps a {@link PrefillQueue} plans, into the memory cache while it has room and
 * then into the bitmap pool, until the queue is empty or the task is cancelled.
 */
final class PrefillTask implements Runnable {

    private final BitmapPool bitmapPool;
    private final MemoryCache memoryCache;
    private final PrefillQueue queue;
    private volatile boolean cancelled;

    PrefillTask(BitmapPool bitmapPool, MemoryCache memoryCache, PrefillQueue queue) {
        this.bitmapPool = bitmapPool;
        this.memoryCache = memoryCache;
        this.queue = queue;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        while (!cancelled && !queue.isEmpty()) {
            PreFillSize size = queue.next();
            Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), size.getConfig());
            if (memoryCache.getMaxSize() - memoryCache.getCurrentSize() >= Util.getBitmapByteSize(bitmap)) {
                memoryCache.put(new ObjectKey(new Object()), BitmapResource.obtain(bitmap, bitmapPool));
            } else {
                bitmapPool.put(bitmap);
            }
        }
    }
}
