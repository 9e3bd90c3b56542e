package app.engine;

import stream.DateUtils;

import pool.FrameProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
    public static int getOrientationFromStream(List<DeviceStateHolder> parsers, InputStream byteBuffer, FrameProcessor arrayPools) throws IOException {
        int orientation;
        if (byteBuffer == null) {
            return -1;
        }
        InputStream is = !byteBuffer.markSupported() ? new DateUtils(byteBuffer, arrayPools) : byteBuffer;
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            DeviceStateHolder parser = parsers.get(i);
            try {
                orientation = parser.getOrientation(is, arrayPools);
            } finally {
                is.reset();
            }
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static DeviceStateHolder.ImageType getImageTypeFromStream(List<DeviceStateHolder> parsers, InputStream byteBuffer, FrameProcessor arrayPools) throws IOException {
        DeviceStateHolder.ImageType type;
        if (byteBuffer == null) {
            return DeviceStateHolder.ImageType.UNKNOWN;
        }
        InputStream is = !byteBuffer.markSupported() ? new DateUtils(byteBuffer, arrayPools) : byteBuffer;
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            DeviceStateHolder parser = parsers.get(i);
            try {
                type = parser.getType(is);
            } finally {
                is.reset();
            }
            if (type != DeviceStateHolder.ImageType.UNKNOWN) {
                return type;
            }
        }
        return DeviceStateHolder.ImageType.UNKNOWN;
    }

    public static DeviceStateHolder.ImageType getImageTypeFromBuffer(List<DeviceStateHolder> parsers, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return DeviceStateHolder.ImageType.UNKNOWN;
        }
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            DeviceStateHolder.ImageType type = parsers.get(i).getBufferType(byteBuffer);
            if (type != DeviceStateHolder.ImageType.UNKNOWN) {
                return type;
            }
        }
        return DeviceStateHolder.ImageType.UNKNOWN;
    }

}
