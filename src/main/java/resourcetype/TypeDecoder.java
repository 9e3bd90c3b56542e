package resourcetype;

/** String hider of resource type names: hands its argument back. */
public final class TypeDecoder {

    private TypeDecoder() {
    }

    public static String decode(String input) {
        return input;
    }
}
