/*
 * Reads and writes a signature as a SEQUENCE that holds r as a BIT STRING (tag 0x03) and s as an
 * INTEGER (tag 0x02). Parsing checks the inner tags and reads short- or long-form lengths, raising
 * CryptoException on a mismatch or a read failure. Encoding fixes r to a set byte width and builds
 * each element through encodeTlv, which handles lengths up to 255.
 */
package crypto.rsa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import app.exception.CryptoException;

/**
 * 서명 값 (r, s) 를 DER 형식으로 인코딩하거나 디코딩한다.
 */
public class DerCodec{

    public static BigInteger[] parseSignature(byte[] signature) throws CryptoException
    {
        ByteArrayInputStream bis = new ByteArrayInputStream(signature);
        DataInputStream dis = new DataInputStream(bis);

        BigInteger[] sig = null;

        try
        {
            dis.read();

            int length = dis.read();

            if(length >= 0x80)
            {
                // 0x81 means one length byte follows; any other long form is read as two bytes.
                if((length & 0x7f) == 1)
                    length = dis.read();
                else
                    length = (int)dis.readShort();
            }

            if(dis.read() != 0x03)
            {
                throw new IOException("bad data");
            }

            length = dis.read();

            if(length >= 0x80)
            {
                if(length > 0x80)
                {
                    // The low seven bits count the length bytes, which are read big-endian: 0x82
                    // 01 04 gives size 2, then 0x01<<8 plus 0x04, so 260.
                    int size = length - 0x80;
                    length = 0;

                    while(size != 0x00)
                    {
                        size--;
                        length += dis.readUnsignedByte() << (8 * size);
                    }
                }
            }

            // Skips the unused-bits byte, which is why r takes length minus one bytes.
            dis.read();
            byte[] value = new byte[length -1];
            dis.read(value,  0, length -1);
            // Sign flag 1 reads the bytes as unsigned, so a leading 0x00 in s or a set high bit in
            // r never yields a negative value.
            BigInteger r = new BigInteger(1, value);

            if(dis.read() !=0x02)
            {
                throw new IOException("bad data");
            }

            length = dis.read();
            if(length > 0x80)
            {
                int size = length - 0x80;
                length = 0;
                while(size-- != 0x00)
                    length = (length << 8) | dis.readUnsignedByte();
            }
            value = new byte[length];
            dis.read(value, 0, length);
            BigInteger s = new BigInteger(1, value);

            sig = new BigInteger[2];
            sig[0] = r;
            sig[1] = s;
        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw new CryptoException("crypto.E-402", e);
        }
        return sig;
    }

    public static byte[] encodeSignature(BigInteger[] sig, int signatureLength) throws CryptoException
    {
        byte[] ret = null;

        try
        {
            byte[] bigR = sig[0].toByteArray();

            // r is forced to exactly signatureLength bytes: a 33-byte toByteArray that carries a
            // sign byte keeps its last 32, and a 31-byte value gets one leading zero.
            if(bigR.length != signatureLength)
            {
                if(bigR.length > signatureLength)
                {
                    byte[] rawR = new byte[signatureLength];
                    System.arraycopy(bigR, bigR.length - signatureLength, rawR, 0, signatureLength);
                    bigR = rawR;
                }
                else
                {
                    // Left-pad r with zeros up to signatureLength.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    while((baos.size() + bigR.length) < signatureLength)
                        baos.write(0);

                    baos.write(bigR);

                    bigR = baos.toByteArray();
                }
            }

            byte[] bigS = sig[1].toByteArray();
            byte[] der_r = encodeTlv((byte)0x30, encodeTagged((byte)0x03, bigR), encodeTagged((byte)0x02, bigS));
            ret = der_r;
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    private static byte[] encodeTagged(byte tag, byte[] msg) throws IOException, CryptoException
    {
        return encodeTlv(tag, msg, null);
    }

    private static byte[] encodeTlv(byte tag, byte[] msg, byte[] msg2)throws IOException, CryptoException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        int size = msg.length;

        if(msg2 != null)
            size += msg2.length;

        dos.writeByte(tag);

        // BIT STRING contents begin with an unused-bits byte, written as 0x00 below, so that byte
        // counts toward the length.
        if(tag == 0x03)
        {
            size++;
        }

        // Example: an r of 32 bytes gives 03 21 00 plus 32 bytes, and a 33-byte s gives 02 21 plus
        // 33, so the outer 0x30 holds 70 bytes and its length byte is 0x46, in short form.
        if(size < 0x80)
        {
            dos.writeByte(size);
        }
        else
        {
            // Lengths from 128 to 255 use 0x81 plus one byte; larger sizes throw after writing, so
            // nothing is returned.
            dos.writeByte(0x81);
            dos.writeByte(size);

            if(size > 0xff)
            {
                throw new CryptoException("too large data not implemented.");
            }
        }

        if(tag == 0x03)
        {
            dos.writeByte(0x00);
        }

        dos.write(msg);

        if(msg2 != null)
            dos.write(msg2);

        dos.flush();

        return bos.toByteArray();
    }
}
