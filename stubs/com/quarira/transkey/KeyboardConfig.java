// Stand-in for the secure keypad SDK's input state (not available here): whether random packets
// pad the input, the encrypted input so far and the count of real entries.
package com.quarira.transkey;

public class KeyboardConfig {
    public boolean randomPadding;
    public byte[] encryptedInput;
    public int inputCount;

    public void reset() {
        encryptedInput = null;
        inputCount = 0;
    }
}
