/*
 * Parses DER tag-length-value elements at a given offset; each reader checks its tag byte, throws
 * ParseException2 on mismatch and delegates to readLength. nextOffset reports bytes consumed from
 * off: sequence, set and context-tag readers stop after the header so the caller steps into the
 * content, while primitive readers copy the content into data and skip the whole element.
 */
package app.codec;

public final class ByteReader {
    /**
     * XORs characters from the end backwards with alternating keys: the last with 0x79, the one
     * before with 0x56, and so on; an empty string yields an empty string.
     */
    public static String unscramble(Object in) {
        String s = (String) in;
        char[] buffer = new char[s.length()];
        int i = s.length() - 1;
        while (i >= 0) {
            char c = s.charAt(i);
            buffer[i--] = (char) (c ^ 0x79);
            if (i < 0) {
                break;
            }
            c = s.charAt(i);
            buffer[i--] = (char) (c ^ 0x56);
        }
        return new String(buffer);
    }

    /**
     * Tag 48 (0x30) is SEQUENCE; the increment counts the tag byte, so 30 82 01 00 gives length
     * 256 and nextOffset 4, the first content byte.
     */
    public ReadResult readSequence(byte[] input, int off) throws ParseException2 {
        int pos = off;
        ReadResult result;
        if (input[pos++] != 48) {
            throw new ParseException2(XorDecoder.decodeString(""));
        }
        result = readLength(input, pos);
        result.nextOffset++;
        return result;
    }

    public ReadResult readOid(byte[] input, int off) throws ParseException2 {
        ReadResult result;
        int pos = off;
        if (input[pos++] != 6) {
            throw new ParseException2(XorDecoder.decodeString(""));
        }
        result = readLength(input, pos);
        // readLength's nextOffset covers only the length header, so this lands on the content; it
        // is then replaced by the whole element size, e.g. 06 03 plus three bytes gives 5.
        pos += result.nextOffset;
        result.data = new byte[result.length];
        System.arraycopy(input, pos, result.data, 0, result.length);
        pos += result.length;
        result.nextOffset = pos - off;
        return result;
    }

    /**
     * Short form is a byte below 128; 0x81 takes one following length byte; any other first byte
     * takes two big-endian bytes, e.g. 82 01 00 gives 256 with nextOffset 3.
     */
    public ReadResult readLength(byte[] input, int off) {
        ReadResult result = new ReadResult();
        int cur = off;
        if (unsignedByte(input[cur]) < 128) {
            result.length = unsignedByte(input[cur++]);
        } else if (unsignedByte(input[cur++]) == 129) {
            result.length = unsignedByte(input[cur++]);
        } else {
            int high = unsignedByte(input[cur++]);
            high *= 256;
            result.length = high + unsignedByte(input[cur++]);
        }
        result.nextOffset = cur - off;
        return result;
    }

    public ReadResult readSet(byte[] input, int off) throws ParseException2 {
        int pos = off;
        ReadResult result;
        if (input[pos++] != 49) {
            throw new ParseException2(unscramble(""));
        }
        result = readLength(input, pos);
        result.nextOffset++;
        return result;
    }

    /**
     * Needs tag 1 and a length byte of exactly 1; value 0 sets constructed false, any other true,
     * and nextOffset is always 3.
     */
    public ReadResult readBoolean(byte[] input, int off) throws ParseException2 {
        ReadResult result = new ReadResult();
        int pos = off;
        if (input[pos++] != 1) {
            throw new ParseException2(unscramble(""));
        }
        if (input[pos++] != 1) {
            throw new ParseException2(XorDecoder.decodeString(""));
        }
        if (input[pos++] == 0) {
            result.constructed = false;
        } else {
            result.constructed = true;
        }
        result.nextOffset = pos - off;
        return result;
    }

    public int unsignedByte(byte input) {
        return input & 255;
    }

    /**
     * Returns 0 on a match, otherwise the 1-based position of the first differing byte, so nonzero
     * never means equal.
     */
    public int compareRange(byte[] left, int leftOff, byte[] right, int rightOff, int length) {
        int i = 0;
        while (i < length) {
            byte a = left[leftOff + i];
            byte b = right[rightOff + i];
            i++;
            if (a != b) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Unequal lengths return their difference, nonzero but possibly negative; otherwise
     * compareRange's rule applies, so only 0 means equal.
     */
    public int compareBytes(byte[] left, byte[] right) {
        if (left.length != right.length) {
            return left.length - right.length;
        }
        int i = 0;
        while (i < left.length) {
            byte a = left[i];
            byte b = right[i];
            i++;
            if (a != b) {
                return i;
            }
        }
        return 0;
    }

    public ReadResult readContextTag(byte[] input, int off) throws ParseException2 {
        int pos = off;
        int val = input[pos++] & 255;
        ReadResult result;
        // The top two bits must be 10, the context-specific class.
        if (val >>> 6 != 2) {
            throw new ParseException2(XorDecoder.decodeString(""));
        }
        // 0x80..0x9f are primitive context tags, 0xa0..0xbf constructed ones
        if ((val >>> 5) == 4) {
            val -= 128;
        } else {
            val -= 160;
        }
        // e.g. A3 05 gives tagNumber 3, length 5 and nextOffset 2.
        result = readLength(input, pos);
        result.nextOffset++;
        result.tagNumber = val;
        return result;
    }

    public ReadResult readBitString(byte[] input, int off) throws ParseException2 {
        int pos = off;
        if (input[pos++] != 3) {
            throw new ParseException2(XorDecoder.decodeString(""));
        }
        ReadResult result = readLength(input, pos);
        pos += result.nextOffset;
        // The first content byte goes to headerLength and is excluded from data: 03 04 00 AA BB CC
        // gives headerLength 0, three data bytes and nextOffset 6.
        result.headerLength = input[pos++];
        result.length--;
        result.data = new byte[result.length];
        System.arraycopy(input, pos, result.data, 0, result.length);
        pos += result.length;
        result.nextOffset = pos - off;
        return result;
    }

    public ReadResult readOctetString(byte[] input, int off) throws ParseException2 {
        ReadResult result;
        int pos = off;
        if (input[pos++] != 4) {
            throw new ParseException2(unscramble(""));
        }
        result = readLength(input, pos);
        pos += result.nextOffset;
        result.data = new byte[result.length];
        System.arraycopy(input, pos, result.data, 0, result.length);
        pos += result.length;
        result.nextOffset = pos - off;
        return result;
    }

    public ReadResult readIa5String(byte[] input, int off) throws ParseException2 {
        ReadResult result;
        int pos = off;
        if (input[pos++] != 22) {
            throw new ParseException2(unscramble(""));
        }
        result = readLength(input, pos);
        pos += result.nextOffset;
        result.data = new byte[result.length];
        System.arraycopy(input, pos, result.data, 0, result.length);
        pos += result.length;
        result.nextOffset = pos - off;
        return result;
    }

    public ReadResult readInteger(byte[] input, int off) throws ParseException2 {
        int pos = off;
        if (input[pos++] != 2) {
            throw new ParseException2(unscramble(""));
        }
        ReadResult result = readLength(input, pos);
        pos += result.nextOffset;
        result.data = new byte[result.length];
        System.arraycopy(input, pos, result.data, 0, result.length);
        // the value bytes are read again to accumulate the signed integer value: only the leading
        // byte carries the sign
        int i = 1;
        while (i <= result.length) {
            // e.g. 02 02 FF 00 adds (-1 << 8) + 0 = -256 and 02 01 05 adds 5; pos advances past
            // the content here, not at the arraycopy.
            result.tagClass += (i == 1 ? input[pos++] : input[pos++] & 0xFF) << ((result.length - i) * 8);
            i++;
        }
        result.nextOffset = pos - off;
        return result;
    }
}
