/*
 * Contract for encoding a byte-array range onto an OutputStream.
 */
package app.hex;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder
{

    int encode(byte[]dta,int off,int len,OutputStream ous)
            throws IOException;
}
