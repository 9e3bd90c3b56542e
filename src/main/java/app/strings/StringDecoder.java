/*
 * Maps a string to one of equal length by XOR-ing each character with a key picked by its distance
 * from the end.
 */
package app.strings;

public final class StringDecoder
{
    public static String decode(Object input) {
        // Any input that is not a String fails with ClassCastException.
        String str = (String) input;
        char[] chars = new char[str.length()];
        // Walks backwards, alternating the XOR key between 0xb and 0x4b.
        int i = chars.length - 1;
        while (i >= 0) {
            chars[i] = (char) (str.charAt(i) ^ 0xb);
            if (--i < 0)
                break;
            chars[i] = (char) (str.charAt(i) ^ 0x4b);
            i--;
        }
        return new String(chars);
    }
}
