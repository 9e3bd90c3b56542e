/*
 * Holds a character-masking routine exposed under three names, plus a CBC decryption wrapper
 * around a native TDES call whose output is trimmed to the length the call reports.
 */
package com.selvetra.ks;

/**
 * TDES 클래스를 제공합니다.<br>
 */
public final class KSTdes
{
    /**
     * Works from the last character back in pairs, XORing the last of each pair with 0x24 and the
     * one before it with 0x35. For a 3-character input, indexes 2 and 0 get 0x24 and index 1 gets
     * 0x35. Applying the routine twice restores the input.
     */
    public static String decodeXor(String encdata)
    {
        String data;
        int dataLen;
        char[] c;

        // 변수 초기화
        data = encdata;

        dataLen = data.length();
        c       = new char[dataLen];

        for ( int i = dataLen - 1 ; i >= 0 ; i -= 2 )
        {
            c[i]      = (char)(data.charAt(i)) ;
            c[i]      = (char)(c[i] ^ 0x24 ) ;
            if ( i - 1 < 0 ) break;         // 홀수인경우
            c[i - 1]  = (char)(data.charAt(i - 1)) ;
            c[i - 1]  = (char)(c[i - 1] ^ 0x35) ;
        }

        return new String( c );
    }

    public static String decodeString(String encdata)
    {
        return decodeXor(encdata);
    }

    public static String unscramble(String encdata)
    {
        return decodeXor(encdata);
    }

    public byte[] decryptCBC(byte[] encData, byte[] key, byte[] iv)
    throws KSException
    {
        int length;
        byte[] plain = new byte[encData.length];
        byte[] data;

        // The native call returns the plaintext length, or a negative code that becomes a
        // KSException.
        length = KSNative.getInstance().TDESCBCdecrypt(plain,
                                                       encData, encData.length,
                                                       iv, iv.length,
                                                       key, key.length);
        if ( length < 0 )
        	throw new KSException(length);
        
        // Copies only that many bytes out of the encData-sized buffer.
        data = new byte[length];
        System.arraycopy(plain, 0, data, 0, length);
        return data;
    }
}
