package app.codec;

/** A DER structure or RSA block that does not parse. */
public class ParseException2 extends Exception {

    public ParseException2(String message) {
        super(message);
    }
}
