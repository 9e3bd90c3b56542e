package operation;

/** The web key store operations, by the names the page sends. */
public enum OperationCodec {
    INIT("initialize"), REGISTER("register"), LOGIN("login"), REMOVE("remove"), SETITEM("setItem"), GETITEM("getItem");

    private final String name;

    OperationCodec(String name) {
        this.name = name;
    }

    public static OperationCodec decode(String operation) {
        for (OperationCodec codec : values()) {
            if (codec.name.equals(operation)) {
                return codec;
            }
        }
        throw new IllegalArgumentException("unknown operation: " + operation);
    }
}
