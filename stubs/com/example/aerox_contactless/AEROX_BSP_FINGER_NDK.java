package com.example.aerox_contactless;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native contactless finger/palm library (JNI wrapper AEROX_BSP_FINGER_NDK of
 * the vendor's SDK), which is not available here. It does in Java what its callers need:
 * - init/initialize check the licence key; no key is made, so every key is refused (-101, INVALID_LICENSE);
 * - images cut from camera frames become 600x600 grey handles; a template is a 24x24 grid of the
 *   image's local contrast, its score the grid's ridge count (thousands) and sharpness (quality);
 * - matching is the normalised correlation of two templates (0..100), multi-view templates are
 *   templates laid end to end; the presentation-attack check scores the grey-level spread; aux
 *   data is an object made for a capture mode and checked against it;
 * - ARIA-256/CBC (Bouncy Castle), RSA (BigInteger), SHA-256 and SecureRandom for the crypto
 *   calls; secure objects are byte arrays kept in memory (named ones as copies) and saved to
 *   files on request; encryption with direction 16 makes a new key.
 */
public class AEROX_BSP_FINGER_NDK {
    static final int SIDE = 600;
    static final int GRID = 24;
    static final int TEMPLATE_SIZE = GRID * GRID;
    private static AEROX_BSP_FINGER_NDK instance;
    private final Map<Long, byte[]> objects = new HashMap<Long, byte[]>();
    private final Map<String, byte[]> named = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();
    private long nextHandle = 1;
    private boolean initialized;

    public static synchronized AEROX_BSP_FINGER_NDK getInstance() {
        if (instance == null) {
            instance = new AEROX_BSP_FINGER_NDK();
        }
        return instance;
    }

    private synchronized long put(byte[] data) {
        long handle = nextHandle++;
        objects.put(handle, data);
        return handle;
    }

    private synchronized byte[] get(long handle) {
        return objects.get(handle);
    }

    // ---- licence ----

    /** Checks the licence key. No key is issued for this build, so the check always fails. */
    public int init(Context context, String model, String licenseKey, int[] expireDate, String dataPath, int flags) {
        initialized = false;
        return -101;
    }

    public int initialize(Context context, String model, String licenseKey, int[] expireDate, String dataPath, int flags) {
        return init(context, model, licenseKey, expireDate, dataPath, flags);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized int release() {
        objects.clear();
        named.clear();
        initialized = false;
        return 0;
    }

    public void SetOSSerialNumber(String serial) {
    }

    public void SetUSIMSerialNumber(String serial) {
    }

    public void SetSWSharpnessMode(int mode) {
    }

    public int GetAccessDelayTime() {
        return 0;
    }

    /**
     * Auxiliary data check: with check 0 new aux data of the mode is made into auxObject; with
     * check 1 a given object must be aux data of that mode (-1011, AUX, otherwise).
     */
    public int IIIIIIll(Context context, int mode, int a, int check, long[] auxObject) {
        if (auxObject == null) {
            return 0;
        }
        if (check == 0) {
            auxObject[0] = put(new byte[]{(byte) mode});
            return 0;
        }
        byte[] aux = get(auxObject[0]);
        return aux != null && aux.length == 1 && aux[0] == mode ? 0 : -1011;
    }

    // ---- images ----

    /** Cuts the frame's centre into a 600x600 grey image handle; returns the image's quality. */
    public int IIIIlllI(Context context, Bitmap bitmap, int left, int top, float scale, int width, int height, int type, long[] handle, int index, int quality, byte b1, byte b2) {
        if (bitmap == null || handle == null) {
            return -1002;
        }
        byte[] gray = new byte[SIDE * SIDE];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.max(1, Math.min(w, h));
        int x0 = Math.max(0, (w - side) / 2 + left);
        int y0 = Math.max(0, (h - side) / 2 + top);
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                int c = bitmap.getPixel(Math.min(w - 1, x0 + x * side / SIDE), Math.min(h - 1, y0 + y * side / SIDE));
                gray[y * SIDE + x] = (byte) ((Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10);
            }
        }
        handle[0] = put(gray);
        return sharpness(gray, SIDE, SIDE);
    }

    public int GetImageFromHandle(Context context, int width, int height, long handle, byte[] out) {
        byte[] gray = get(handle);
        if (gray == null) {
            return -1;
        }
        System.arraycopy(gray, 0, out, 0, Math.min(out.length, gray.length));
        return 0;
    }

    public synchronized int FreeHandle(long[] handle) {
        if (handle != null) {
            objects.remove(handle[0]);
            handle[0] = 0;
        }
        return 0;
    }

    /** Mean gradient of the image, scaled to 0..100. */
    static int sharpness(byte[] gray, int w, int h) {
        long sum = 0;
        int n = 0;
        for (int y = 1; y < h; y += 3) {
            for (int x = 1; x < w; x += 3) {
                int c = gray[y * w + x] & 0xFF;
                sum += Math.abs(c - (gray[y * w + x - 1] & 0xFF)) + Math.abs(c - (gray[(y - 1) * w + x] & 0xFF));
                n++;
            }
        }
        return n == 0 ? 0 : (int) Math.min(100, sum * 4 / n);
    }

    // ---- templates ----

    /** 24x24 grid of cell contrast (0..255) over the image; returns ridge cells*1000 + quality. */
    int extract(byte[] gray, byte[] out, int[] size) {
        int cell = SIDE / GRID;
        int ridges = 0;
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                int min = 255;
                int max = 0;
                for (int y = gy * cell; y < gy * cell + cell; y += 2) {
                    for (int x = gx * cell; x < gx * cell + cell; x += 2) {
                        int c = gray[y * SIDE + x] & 0xFF;
                        min = Math.min(min, c);
                        max = Math.max(max, c);
                    }
                }
                out[gy * GRID + gx] = (byte) (max - min);
                if (max - min > 24) {
                    ridges++;
                }
            }
        }
        size[0] = TEMPLATE_SIZE;
        return Math.min(99, ridges / 4) * 1000 + sharpness(gray, SIDE, SIDE);
    }

    public int IIIIlIIl(String settings, int width, int height, long handle, int[] size, byte[] buffer, byte[] iso, int[] isoSize) {
        byte[] gray = get(handle);
        if (gray == null || size == null || buffer == null || buffer.length < TEMPLATE_SIZE) {
            return -1002;
        }
        return extract(gray, buffer, size);
    }

    /** One secure object holding the templates of all the handles; scores per handle. */
    public int MTE_Extract(String settings, int width, int height, int count, long[] handles, int[] scores, long[] secureObject) {
        byte[] all = new byte[count * TEMPLATE_SIZE];
        byte[] one = new byte[TEMPLATE_SIZE];
        int[] size = new int[1];
        for (int i = 0; i < count; i++) {
            byte[] gray = get(handles[i]);
            if (gray == null) {
                return -1002;
            }
            scores[i] = extract(gray, one, size);
            System.arraycopy(one, 0, all, i * TEMPLATE_SIZE, TEMPLATE_SIZE);
        }
        secureObject[0] = put(all);
        return count;
    }

    /** Each sample's sharpness as its code (0 for a handle that is no image, which gives -1002). */
    public int ValidationCheckForEnroll(int width, int height, int count, int mode, long[] handles, int[] codes, String deviceId) {
        int result = 0;
        for (int i = 0; i < count; i++) {
            byte[] gray = get(handles[i]);
            codes[i] = gray == null ? 0 : sharpness(gray, SIDE, SIDE);
            if (gray == null) {
                result = -1002;
            }
        }
        return result;
    }

    /** Appends sub-template sub to base; out may be base itself. */
    public int GetMultiViewTemplateSTD(int type, int baseSize, byte[] base, int label, int x, int subSize, byte[] sub, int[] outSize, byte[] out) {
        if (baseSize + subSize > out.length) {
            return -1;
        }
        byte[] joined = Arrays.copyOf(base, baseSize + subSize);
        System.arraycopy(sub, 0, joined, baseSize, subSize);
        System.arraycopy(joined, 0, out, 0, joined.length);
        outSize[0] = joined.length;
        return 0;
    }

    public int CombineTemplate(int type, int count, int[] outSize, byte[] out, int size1, byte[] t1, int size2, byte[] t2) {
        return GetMultiViewTemplateSTD(type, size1, t1, 0, 0, size2, t2, outSize, out);
    }

    public int DivideTemplate(int type, int size1, int total, byte[] in, int[] outSize1, byte[] out1, int[] outSize2, byte[] out2) {
        if (size1 > total || size1 > out1.length || total - size1 > out2.length) {
            return -1;
        }
        System.arraycopy(in, 0, out1, 0, size1);
        System.arraycopy(in, size1, out2, 0, total - size1);
        outSize1[0] = size1;
        outSize2[0] = total - size1;
        return 0;
    }

    /** Best correlation (0..100) between any view of the first and any view of the second. */
    public int MatchSTD(int type, int size1, byte[] t1, int size2, byte[] t2, String deviceId) {
        if (t1 == null || t2 == null || size1 < TEMPLATE_SIZE || size2 < TEMPLATE_SIZE) {
            return -1002;
        }
        int best = 0;
        for (int i = 0; i + TEMPLATE_SIZE <= size1; i += TEMPLATE_SIZE) {
            for (int j = 0; j + TEMPLATE_SIZE <= size2; j += TEMPLATE_SIZE) {
                best = Math.max(best, correlate(t1, i, t2, j));
            }
        }
        return best;
    }

    static int correlate(byte[] a, int offA, byte[] b, int offB) {
        double ma = 0;
        double mb = 0;
        for (int i = 0; i < TEMPLATE_SIZE; i++) {
            ma += a[offA + i] & 0xFF;
            mb += b[offB + i] & 0xFF;
        }
        ma /= TEMPLATE_SIZE;
        mb /= TEMPLATE_SIZE;
        double ab = 0;
        double aa = 0;
        double bb = 0;
        for (int i = 0; i < TEMPLATE_SIZE; i++) {
            double da = (a[offA + i] & 0xFF) - ma;
            double db = (b[offB + i] & 0xFF) - mb;
            ab += da * db;
            aa += da * da;
            bb += db * db;
        }
        if (aa == 0 || bb == 0) {
            return aa == bb ? 100 : 0;
        }
        return (int) Math.max(0, Math.round(100 * ab / Math.sqrt(aa * bb)));
    }

    /** Matches an image handle against a secure object of templates; fps[0] = 1 on a match. */
    public int MTE_Match(String settings, int width, int height, long imageHandle, long templateObject, int[] fps) {
        byte[] gray = get(imageHandle);
        byte[] enrolled = get(templateObject);
        if (gray == null || enrolled == null) {
            return -1002;
        }
        byte[] probe = new byte[TEMPLATE_SIZE];
        extract(gray, probe, new int[1]);
        int score = MatchSTD(2, TEMPLATE_SIZE, probe, enrolled.length, enrolled, null);
        fps[0] = score >= 70 ? 1 : 0;
        return score;
    }

    // ---- frame checks ----

    public int GaussianFilter(int width, int height, int radius, byte[] in, byte[] out, int passes) {
        byte[] src = in.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int s = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        s += src[(y + dy) * width + x + dx] & 0xFF;
                    }
                }
                out[y * width + x] = (byte) (s / 9);
            }
        }
        return 0;
    }

    /** Share (0..100) of the guide area that is lit like a hand, or -1 below the threshold. */
    public int GuideLinePalmCheck(int width, int height, byte[] gray, byte[] out, int threshold, int margin) {
        int lit = 0;
        int n = 0;
        for (int y = height / 4; y < height * 3 / 4; y++) {
            for (int x = width / 4; x < width * 3 / 4; x++) {
                n++;
                if ((gray[y * width + x] & 0xFF) > 60) {
                    lit++;
                }
            }
        }
        int share = n == 0 ? 0 : lit * 100 / n;
        return share >= threshold ? share : -1;
    }

    public int ContactlessFingerprintQA(int width, int height, byte[] gray, int mode, int max, int[] out) {
        int q = Math.min(max, sharpness(gray, width, height));
        if (out != null && out.length > 0) {
            out[0] = q;
        }
        return q;
    }

    /**
     * Presentation-attack score: a flat (printed or screen) image has little contrast spread. The
     * spread of its grey levels (5th to 95th percentile) scores 100 from 40 levels up; a score
     * below the level asked for refuses the image (-1).
     */
    public int SecurePAD(Context context, Bitmap bitmap, int width, int height, float scale, int posX, int posY, int option, int level) {
        if (bitmap == null) {
            return -1002;
        }
        int[] histogram = new int[256];
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                int c = bitmap.getPixel(x, y);
                histogram[(Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10]++;
                n++;
            }
        }
        int low = -1;
        int high = 0;
        for (int g = 0, seen = 0; g < 256; g++) {
            seen += histogram[g];
            if (low < 0 && seen * 20 > n) {
                low = g;
            }
            if (seen * 20 <= n * 19) {
                high = g;
            }
        }
        int score = Math.min(100, Math.max(0, high - low) * 100 / 40);
        return score >= level ? score : -1;
    }

    // ---- secure objects ----

    public long SecureObjectLoad(String path) {
        try {
            File file = new File(path);
            return file.exists() ? put(Files.readAllBytes(file.toPath())) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public int SecureObjectSave(String path, long handle) {
        byte[] data = get(handle);
        if (data == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int SecureObjectFree(long[] handle) {
        return FreeHandle(handle);
    }

    public int SecureObjectExport(long handle, int[] length, byte[] out) {
        byte[] data = get(handle);
        if (data == null) {
            return -1;
        }
        length[0] = data.length;
        if (out != null) {
            System.arraycopy(data, 0, out, 0, Math.min(out.length, data.length));
        }
        return 0;
    }

    /** Encrypts the data object under key[0]; direction 16 first makes a new random key there. */
    public int SecureEncryption(Context context, int type, int direction, long dataHandle, long[] key, long[] out) {
        if (direction > 0) {
            byte[] fresh = new byte[32];
            random.nextBytes(fresh);
            key[0] = put(fresh);
        }
        return secure(true, key[0], get(dataHandle), out);
    }

    public int SecureDecryption(Context context, int type, int direction, long keyHandle, long dataHandle, long[] out) {
        return secure(false, keyHandle, get(dataHandle), out);
    }

    private int secure(boolean encrypt, long keyHandle, byte[] data, long[] out) {
        byte[] key = get(keyHandle);
        if (key == null || data == null) {
            return -1002;
        }
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(key);
            byte[] result = aria(encrypt, data, k, new byte[16]);
            if (result == null) {
                return -1021;
            }
            out[0] = put(result);
            return 0;
        } catch (Exception e) {
            return -1021;
        }
    }

    /** A new handle on the data kept under the name, or 0. */
    public synchronized long getData_handle(Context context, int index, String key, String alias) {
        byte[] data = named.get(index + "/" + key + "/" + alias);
        return data == null ? 0 : put(data.clone());
    }

    /** Keeps a copy of the object's data under the name, so the handle may be freed. */
    public synchronized boolean putData_handle(Context context, int index, String key, String alias, long handle) {
        byte[] data = get(handle);
        if (data == null) {
            return false;
        }
        named.put(index + "/" + key + "/" + alias, data.clone());
        return true;
    }

    public int MTE_GetAuthenticationToken(int length, byte[] out) {
        return RandomKey(length, out);
    }

    // ---- crypto ----

    public int RandomKey(int length, byte[] out) {
        byte[] r = new byte[length];
        random.nextBytes(r);
        System.arraycopy(r, 0, out, 0, length);
        return 0;
    }

    public int GetHashCode(int length, byte[] in, byte[] out) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(Arrays.copyOf(in, length));
            System.arraycopy(d, 0, out, 0, 32);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    static byte[] aria(boolean encrypt, byte[] data, byte[] key, byte[] iv) {
        try {
            BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new ARIAEngine()));
            cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key, 0, 32), iv, 0, 16));
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int n = cipher.processBytes(data, 0, data.length, out, 0);
            n += cipher.doFinal(out, n);
            return Arrays.copyOf(out, n);
        } catch (Exception e) {
            return null;
        }
    }

    private static int aria(boolean encrypt, int length, byte[] in, byte[] key, byte[] iv, int[] outLength, byte[] out) {
        if (key == null || key.length < 32) {
            return -1002;
        }
        byte[] r = aria(encrypt, Arrays.copyOf(in, length), key, iv);
        if (r == null || r.length > out.length) {
            return -1021;
        }
        System.arraycopy(r, 0, out, 0, r.length);
        outLength[0] = r.length;
        return 0;
    }

    public int ARIA256_Encrypt(int length, byte[] in, byte[] key, byte[] iv, int[] outLength, byte[] out) {
        return aria(true, length, in, key, iv, outLength, out);
    }

    public int ARIA256_Decrypt(int length, byte[] in, byte[] key, byte[] iv, int[] outLength, byte[] out) {
        return aria(false, length, in, key, iv, outLength, out);
    }

    /** Textbook RSA with PKCS#1 v1.5 type-2 padding. */
    public int rsaEncrypt(int length, byte[] in, byte[] modulus, byte[] exponent, int[] outLength, byte[] out) {
        BigInteger n = new BigInteger(1, modulus);
        int k = (n.bitLength() + 7) / 8;
        if (length > k - 11) {
            return -1002;
        }
        byte[] block = new byte[k];
        block[1] = 2;
        for (int i = 2; i < k - length - 1; i++) {
            do {
                block[i] = (byte) random.nextInt(256);
            } while (block[i] == 0);
        }
        System.arraycopy(in, 0, block, k - length, length);
        byte[] c = new BigInteger(1, block).modPow(new BigInteger(1, exponent), n).toByteArray();
        int skip = c.length > k ? c.length - k : 0;
        int pad = k - (c.length - skip);
        Arrays.fill(out, 0, pad, (byte) 0);
        System.arraycopy(c, skip, out, pad, c.length - skip);
        outLength[0] = k;
        return 0;
    }
}
