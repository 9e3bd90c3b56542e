package app.crypto2;

/** String hider of the pattern tasks: hands its argument back. */
public final class DeviceIdentity {

    private DeviceIdentity() {
    }

    public static String decodeString(String input) {
        return input;
    }
}
