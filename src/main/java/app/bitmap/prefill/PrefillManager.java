/*
 * Works out how many bitmaps of each requested size fit into the cache's free room plus the
 * BitmapPool's full capacity, then hands that plan to a PrefillTask posted on the main looper. The
 * bytes are split across sizes in proportion to weight and divided by each size's byte cost. A new
 * request cancels the previous task before replacing it.
 */
package app.bitmap.prefill;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.cache.MemoryCache;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.util.Util;
import app.engine.BitmapSource;

/**
 * A class for pre-filling the {@link MemoryCache} based on available memory.
 */
public final class PrefillManager
{
    private final MemoryCache memoryCache;
    private final BitmapPool memoryInfo;
    private final BitmapSource bitmapPool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PrefillTask worker;

    public PrefillManager(MemoryCache memoryCache, BitmapPool memoryInfo, BitmapSource bitmapPool)
    {
        this.memoryCache = memoryCache;
        this.memoryInfo = memoryInfo;
        this.bitmapPool = bitmapPool;
    }

    private static int bitmapBytes(PreFillSize size)
    {
        return Util.getBitmapByteSize(size.getWidth(), size.getHeight(), size.getConfig());
    }

    PrefillQueue planPrefill(PreFillSize... preFillSizes)
    {
        // The budget is the cache headroom plus the pool's whole maximum size.
        final long bitmapAvailable = memoryCache.getMaxSize() - memoryCache.getCurrentSize() + memoryInfo.getMaxSize();

        int totalWeight = 0;
        for (PreFillSize size : preFillSizes)
            totalWeight += size.getWeight();

        final float bytesAvailablePerWeight = (float) bitmapAvailable / totalWeight;
        final Map<PreFillSize, Integer> bitmaps = new HashMap<>();
        for (PreFillSize size : preFillSizes)
        {
            // Example: 12,000,000 bytes free with weights 1 and 2 gives 4,000,000 per weight; a
            // 100x100 RGB_565 size of weight 2 gets 8,000,000 bytes, and at 20,000 bytes each that
            // is 400 bitmaps.
            int bytes = Math.round(size.getWeight() * bytesAvailablePerWeight);
            // Integer division drops the remainder; equal sizes share one key, so a later one
            // replaces the earlier count instead of adding to it.
            bitmaps.put(size, bytes / bitmapBytes(size));
        }

        return new PrefillQueue(bitmaps);
    }

    public void prefill(PreFillSize.Builder... builders)
    {
        if (worker != null)
            worker.cancel();

        PreFillSize[] preFillSizes = new PreFillSize[builders.length];
        for (int i = 0; i < builders.length; i++) {
            preFillSizes[i] = builders[i].build();
        }

        PrefillQueue queue = planPrefill(preFillSizes);
        worker = new PrefillTask(memoryInfo, memoryCache, queue);
        mainHandler.post(worker);
    }
}
