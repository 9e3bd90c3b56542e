/*
 * Static helpers that run a byte range through one shared static encoder into an in-memory stream,
 * returning the bytes or, through Strings.fromByteArray, a String.
 */
package app.hex;

import java.io.ByteArrayOutputStream;

import util.Strings;

public class Hex
{

    private final static Encoder encoder=new HexEncoder();


    public Hex()
    {}


    public static byte[]encode(byte[]dta)
    {
        // A null array throws NullPointerException here, outside the try block, so it is not
        // wrapped.
        return encodeRange(dta,0,dta.length);
    }

    public static byte[]encodeRange(byte[]data,int offset,int len)
    {
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        // Any exception from the encoder, IOException included, is rethrown unchecked as
        // HexEncodingException, so callers need no throws clause.
        try
        {
            encoder.encode(data,offset,len,bos);
        }
        catch(Exception e)
        {
            throw new HexEncodingException("exception encoding Hex string: "+e.getMessage(),e);
        }

        return bos.toByteArray();
    }


    public static String encodeToString(byte[]data)
    {
        return encodeRangeToString(data,0,data.length);
    }


    public static String encodeRangeToString(byte[]data,int offset,int Length)
    {
        return Strings.fromByteArray(encodeRange(data,offset,Length));
    }
}
