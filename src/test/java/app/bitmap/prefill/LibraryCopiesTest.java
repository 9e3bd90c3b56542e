package app.bitmap.prefill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieComposition;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.anim.Keyframe;
import app.engine.BitmapSource;
import app.engine.Option;
import app.engine.Options;
import app.signature.ObjectKey;
import lookup.LookupKey;

@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {

    @Test
    public void prefillFillsCacheThenPool() {
        LruResourceCache cache = new LruResourceCache(1000);
        LruBitmapPool pool = new LruBitmapPool(1 << 14);
        PrefillManager manager = new PrefillManager(cache, pool, BitmapSource.DEFAULT);
        manager.prefill(new PreFillSize.Builder(10, 10).setConfig(Bitmap.Config.RGB_565));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, cache.getCurrentSize());
        assertTrue(pool.getCurrentSize() > 0);
    }

    @Test
    public void keysCompareByValue() {
        assertEquals(new ObjectKey("a"), new ObjectKey("a"));
        assertNotEquals(new ObjectKey("a"), new ObjectKey("b"));
        Option<Integer> quality = Option.ofValue("quality", 90);
        Options options = new Options();
        assertEquals(Integer.valueOf(90), options.get(quality));
        assertEquals(Integer.valueOf(50), options.set(quality, 50).get(quality));
        short[][][] table = {{{1, 2}}};
        LookupKey key = new LookupKey((byte) 0, (byte) 1, table, table, new short[][]{{3}}, new short[]{4});
        LookupKey same = new LookupKey((byte) 0, (byte) 1, new short[][][]{{{1, 2}}}, table, new short[][]{{3}}, new short[]{4});
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        assertNotEquals(key, new LookupKey((byte) 0, (byte) 1, table, table, new short[][]{{3}}, new short[]{5}));
    }

    @Test
    public void keyframeCoversItsShareOfTheComposition() {
        LottieComposition composition = new LottieComposition();
        composition.init(new Rect(), 0f, 60f, 30f, new ArrayList<>(), new LongSparseArray<>(), new HashMap<>(),
                new HashMap<>(), new SparseArrayCompat<>(), new HashMap<>(), new ArrayList<>());
        Keyframe<Float> keyframe = new Keyframe<>(composition, 0f, 1f, null, 15f, 30f);
        assertEquals(0.25f, keyframe.getStartProgress(), 1e-6);
        assertEquals(0.5f, keyframe.getEndProgress(), 1e-6);
        assertTrue(keyframe.containsFrame(0.3f));
    }
}
