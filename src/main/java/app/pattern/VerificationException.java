/*
 * Exception whose message wraps the reason between two decoded strings, plus an XOR helper for
 * strings.
 */
package app.pattern;

public class VerificationException extends Exception {

    public VerificationException(String reason) {

        // Chama o construtor da classe superior.
        super(DeviceIdentity.decodeString("") +
                reason + PatternConfigurer.unscramble(""));
    }

    public static String xorDecode(String input) {
        int len = input.length();
        char[] output = new char[len];

        // Walks backward in pairs; for length 3, indexes 2 and 0 use 0x6A and index 1 uses 0x41.
        for (int i = len - 1; i >= 0; i-=2) {
            output[i] = (char) (input.charAt(i) ^ 0x6A);
            if (i - 1 >= 0)
                output[i - 1] = (char) (input.charAt(i - 1) ^ 0x41);
        }

        return new String(output);
    }

}
