/*
 * Asks a list of image header parsers, in order, for an orientation or an image type, and returns
 * the first definite answer. The stream variants mark the stream once and let each parser read
 * from that mark. They reset after every attempt, so the next parser sees the same bytes. A stream
 * without mark support is first wrapped in a RecyclableBufferedInputStream that draws its buffers
 * from the ArrayPool.
 */
package app.engine;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
    public static int getOrientationFromStream(List<ImageHeaderParser> parsers, InputStream byteBuffer, ArrayPool arrayPools) throws IOException {
        int orientation;
        if (byteBuffer == null) {
            return -1;
        }
        InputStream is = !byteBuffer.markSupported() ? new RecyclableBufferedInputStream(byteBuffer, arrayPools) : byteBuffer;
        // 5242880 is 5 MiB; if a parser reads further than this, reset may no longer be able to
        // return to the mark.
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                orientation = parser.getOrientation(is, arrayPools);
            } finally {
                // Resetting in finally rewinds even when a parser throws, but the exception still
                // propagates and the remaining parsers are skipped.
                is.reset();
            }
            // -1 means no answer, so an empty parser list also ends with -1.
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getImageTypeFromStream(List<ImageHeaderParser> parsers, InputStream byteBuffer, ArrayPool arrayPools) throws IOException {
        ImageHeaderParser.ImageType type;
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream is = !byteBuffer.markSupported() ? new RecyclableBufferedInputStream(byteBuffer, arrayPools) : byteBuffer;
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                type = parser.getType(is);
            } finally {
                is.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * The ByteBuffer variant needs no wrapping and does no mark or reset between parsers.
     */
    public static ImageHeaderParser.ImageType getImageTypeFromBuffer(List<ImageHeaderParser> parsers, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = parsers.get(i).getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

}
