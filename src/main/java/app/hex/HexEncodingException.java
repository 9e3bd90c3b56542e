/*
 * Unchecked wrapper for encoding failures that keeps and reports its cause; only app.hex code can
 * construct it.
 */
package app.hex;

public class HexEncodingException
        extends IllegalStateException
{

    private Throwable cause;


    HexEncodingException(String string,Throwable throwable)
    {
        super(string);
        cause=throwable;
    }


    @Override
    public Throwable getCause()
    {
        return cause;
    }
}
