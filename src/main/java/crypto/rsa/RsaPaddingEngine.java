/*
 * Signs and verifies messages with RSA, either by building a randomly salted masked block or a
 * PKCS#1 v1.5 type 01 block, then running the inherited RSA integer operations. Signing encodes
 * the message, converts the block to an integer, applies the private-key operation and writes the
 * result at modulus length. Verification applies the public-key operation to the signature, then
 * either unpacks and checks the masked block or rebuilds the type 01 block and compares bytes. The
 * engine holds no per-call state, so one instance can serve any number of keys and digests.
 */
package crypto.rsa;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.security.SecureRandom;

import app.exception.CryptoException;
import digest.Digest;
import logging.ErrorLogger;

/**
 * Builds and checks PSS-style and PKCS#1 v1.5 type 01 blocks around the RSA primitive inherited
 * from RsaCoreEngine. Each prefix below is a fixed DER header whose last byte equals the digest
 * length in bytes, so the digest must follow it directly.
 */
class RsaPaddingEngine extends RsaCoreEngine {
    private static final byte[] md2Prefix = new byte[] { 48, 32, 48, 12, 6, 8, 42, (byte) 134, 72, (byte) 134, (byte) 247, 13, 2, 2, 5, 0, 4, 16 };
    private static final byte[] md5Prefix = new byte[] { 48, 32, 48, 12, 6, 8, 42, (byte) 134, 72, (byte) 134, (byte) 247, 13, 2, 5, 5, 0, 4, 16 };
    private static final byte[] sha1Prefix = new byte[] { 48, 33, 48, 9, 6, 5, 43, 14, 3, 2, 26, 5, 0, 4, 20 };
    private static final byte[] sha256Prefix = new byte[] { 48, 49, 48, 13, 6, 9, 96, (byte) 134, 72, 1, 101, 3, 4, 2, 1, 5, 0, 4, 32 };
    private static final byte[] sha384Prefix = new byte[] { 48, 65, 48, 13, 6, 9, 96, (byte) 134, 72, 1, 101, 3, 4, 2, 2, 5, 0, 4, 48 };
    private static final byte[] sha512Prefix = new byte[] { 48, 81, 48, 13, 6, 9, 96, (byte) 134, 72, 1, 101, 3, 4, 2, 3, 5, 0, 4, 64 };
    private static final byte[] sha224Prefix = new byte[] { 48, 45, 48, 13, 6, 9, 96, (byte) 134, 72, 1, 101, 3, 4, 2, 4, 5, 0, 4, 28 };
    
    RsaPaddingEngine() {
    }

    /**
     * Matches the name exactly and case-sensitively, so "SHA1" or "sha-256" reach the error
     * branch. The input is copied after the chosen prefix unchanged; its length is not checked
     * against the digest size.
     */
    public static byte[] encodeDigestInfo(String algorithmName, byte[] input) throws CryptoException {
        int inSize = input.length;
        byte[] inputPrefixed;

        if (algorithmName.equals("MD2")) {
            inputPrefixed = new byte[md2Prefix.length + inSize];
            System.arraycopy(md2Prefix, 0, inputPrefixed, 0, md2Prefix.length);
            System.arraycopy(input, 0, inputPrefixed, md2Prefix.length, inSize);
        } else if (algorithmName.equals("MD5")) {
            inputPrefixed = new byte[md5Prefix.length + inSize];
            System.arraycopy(md5Prefix, 0, inputPrefixed, 0, md5Prefix.length);
            System.arraycopy(input, 0, inputPrefixed, md5Prefix.length, inSize);
        } else if (algorithmName.equals("SHA-1")) {
            inputPrefixed = new byte[sha1Prefix.length + inSize];
            System.arraycopy(sha1Prefix, 0, inputPrefixed, 0, sha1Prefix.length);
            System.arraycopy(input, 0, inputPrefixed, sha1Prefix.length, inSize);
        } else if (algorithmName.equals("SHA-256")) {
            inputPrefixed = new byte[sha256Prefix.length + inSize];
            System.arraycopy(sha256Prefix, 0, inputPrefixed, 0, sha256Prefix.length);
            System.arraycopy(input, 0, inputPrefixed, sha256Prefix.length, inSize);
        } else if (algorithmName.equals("SHA-384")) {
            inputPrefixed = new byte[sha384Prefix.length + inSize];
            System.arraycopy(sha384Prefix, 0, inputPrefixed, 0, sha384Prefix.length);
            System.arraycopy(input, 0, inputPrefixed, sha384Prefix.length, inSize);
        } else if (algorithmName.equals("SHA-512")) {
            inputPrefixed = new byte[sha512Prefix.length + inSize];
            System.arraycopy(sha512Prefix, 0, inputPrefixed, 0, sha512Prefix.length);
            System.arraycopy(input, 0, inputPrefixed, sha512Prefix.length, inSize);
        } else if (algorithmName.equals("SHA-224")) {
            inputPrefixed = new byte[sha224Prefix.length + inSize];
            System.arraycopy(sha224Prefix, 0, inputPrefixed, 0, sha224Prefix.length);
            System.arraycopy(input, 0, inputPrefixed, sha224Prefix.length, inSize);
        } else {
            // An unsupported name is logged with its detail and then thrown, so callers never
            // receive a partial array.
            ErrorLogger.logErrorDetail("crypto.E-059", algorithmName);
            throw new CryptoException("crypto.E-059", algorithmName);
        }

        return inputPrefixed;
    }

    /**
     * Builds the encoded block maskedDB || H || 0xbc, exactly emLen bytes long. Example: emBits
     * 2047 and a 32-byte digest with sLen 32 give emLen 256, PS of 190 zero bytes, DB of 223
     * bytes, and 223 + 32 + 1 = 256.
     */
    private byte[] oaepEncode(byte[] bs, int emBits, Digest digest, int sLen) throws CryptoException {
        int emLen = (emBits + 7) / 8;
        byte[] mHash = digest.digest(bs);
        int hLen = digest.getDigestLength();

        // The block needs room for the digest, the salt, the 0x01 separator and the 0xbc trailer;
        // this check also keeps the PS length from going negative.
        if (emLen < hLen + sLen + 2) { // too long for intended message
            ErrorLogger.logError("crypto.E-051", true);
            throw new CryptoException("crypto.E-051");
        }

        byte[] salt;
        // A fresh random salt makes each signature differ even for the same message and key; sLen
        // 0 gives a deterministic encoding.
        if (sLen != 0) { // means that there is salt
            salt = new byte[sLen];
            (new SecureRandom()).nextBytes(salt);
        } else {
            salt = "".getBytes();
        }

        // M' = padding || mHash || salt
        byte[] padding = new byte[8]; // 8 octets of 0
        ByteBuffer buffer = ByteBuffer.allocate(8 + hLen + sLen);
        buffer.put(padding).put(mHash).put(salt);
        // H is the digest of the eight zero bytes, mHash and the salt; it is both the mask seed
        // and the middle field of the output.
        byte[] hash = digest.digest(buffer.array());

        // generate PS
        byte[] ps = new byte[emLen - sLen - hLen - 2]; // 2 for the 0x01 separator and the 0xbc trailer

        // DB = (PS + 0x01 + salt)
        int dbLen = emLen - hLen - 1;
        // ByteBuffer.allocate zero-fills, so the PS bytes stay zero and the buffer is full once
        // the salt is written.
        buffer = ByteBuffer.allocate(dbLen);
        buffer.put(ps).put((byte) 0x01).put(salt);
        byte[] db = buffer.array();

        // dbMask = MGF(hash, emLen - hLen - 1)
        byte[] dbMask = mgf1(hash, dbLen, digest);

        // maskedDb = DB xor dbMask
        byte[] maskedDb = new byte[dbLen];
        // mgf1 is asked for exactly dbLen bytes, so both arrays have the same length.
        for (int i = 0; i < maskedDb.length; i++) {
            maskedDb[i] = (byte) (db[i] ^ dbMask[i]);
        }
        // Set leftmost bits to zero to make positive
        maskedDb[0] = (byte) (maskedDb[0] & (0xff >>> (8 * emLen - emBits)));

        // build encoded message maskedDB || hash || BCh
        buffer = ByteBuffer.allocate(emLen);
        // The buffer holds dbLen + hLen + 1 = emLen bytes, so array() returns exactly the encoded
        // message.
        buffer.put(maskedDb).put(hash).put((byte) 0xbc);
        return buffer.array();
    }

    // Block Type 01 (signing)
    private byte[] pkcs1Pad(byte[] input, int outSize, Digest hash) throws CryptoException {
        // digest id 2209 leaves the input undigested
        if(hash.getId() != 2209){
            // The message is digested first and then wrapped with its algorithm prefix; digest id
            // 2209 skips both steps and pads the raw input.
            byte[] inputHashed = hash.digest(input);
            input = encodeDigestInfo(hash.getAlgorithmName(), inputHashed);
        }
        
        int inSize = input.length;

        // Eleven bytes leave room for the three fixed bytes and at least eight 0xff bytes.
        // Example: outSize 256 with a 51-byte encoded input gives 202 bytes of 0xff.
        if (outSize < inSize + 11) {
            ErrorLogger.logError("crypto.E-060", true);
            throw new CryptoException("crypto.E-060");
        }

        byte[] outputHex = new byte[outSize - inSize - 3];
        Arrays.fill(outputHex, (byte) 0xff);

        ByteBuffer buffer = ByteBuffer.allocate(inSize + outputHex.length + 3);
        // The block is 0x00 0x01, the 0xff run, 0x00, then the input; the leading zero keeps its
        // integer value below the modulus.
        buffer.put((byte) 0x00).put((byte) 0x01).put(outputHex).put((byte) 0x00).put(input);
        
        return buffer.array();
    }

    /**
     * Returns false instead of throwing on any malformed block, and logs which check failed;
     * checks run in order, so only the first failure is logged.
     */
    private boolean oaepCheck(byte[] bs, byte[] em, int emBits, Digest digest, int sLen) throws CryptoException {
        int hLen = digest.getDigestLength();
        int emLen = (emBits + 7) / 8;
        byte[] mHash = digest.digest(bs);

        if (emLen < hLen + sLen + 2) { // too long for intended message
            ErrorLogger.logError("crypto.E-053", true);
            return false;
        }

        // em must be at least emLen bytes; its last byte is read as the trailer before any
        // unmasking.
        if (em[emLen - 1] != (byte) 0xbc) { // not terminated correctly
            ErrorLogger.logError("crypto.E-054", true);
            return false;
        }

        int maskedDbLen = emLen - hLen - 1;
        byte[] maskedDb = new byte[maskedDbLen];
        byte[] hash = new byte[hLen];
        // Reading maskedDB and then H from the front of em leaves the checked trailer byte unread.
        ByteBuffer buffer = ByteBuffer.wrap(em);
        buffer.get(maskedDb);
        buffer.get(hash);
        // The bits above emBits must be zero, as oaepEncode cleared them before output; a set bit
        // means the block was not produced that way.
        if ((maskedDb[0] & (0xff << 8 - (8 * emLen - emBits))) != 0) { //bad signature
            ErrorLogger.logError("crypto.E-055", true);
            return false;
        }

        byte[] dbMask = mgf1(hash, maskedDb.length, digest);
        byte[] db = new byte[maskedDbLen];

        for (int i = 0; i < maskedDbLen; i++) {
            db[i] = (byte) (maskedDb[i] ^ dbMask[i]);
        }

        // set leftmost bits to zero
        db[0] = (byte) (db[0] & (0xff >>> (8 * emLen - emBits)));

        // PS length follows from the configured sLen, so the salt length must match the one used
        // at signing or the zero and separator checks fail.
        byte[] ps = new byte[emLen - hLen - sLen - 2]; // 2 for the block type and pad
        byte[] salt = new byte[sLen];
        buffer = ByteBuffer.wrap(db);
        buffer.get(ps);
        byte block = buffer.get();
        buffer.get(salt);

        for (int i = 0; i < ps.length; i++) {
            if (ps[i] != 0) { // Invalid format
                ErrorLogger.logError("crypto.E-056", true);
                return false;
            }
        }

        if (block != (byte) 0x01) { // invalid block type
            ErrorLogger.logError("crypto.E-057", true);
            return false;
        }

        byte[] padding = new byte[8]; // 8 octets of 0
        ByteBuffer vbuf = ByteBuffer.allocate(8 + hLen + sLen);
        vbuf.put(padding).put(mHash).put(salt);

        // Rebuilds the value hashed during encoding from the recovered salt and the message
        // digest; the signature holds only if it reproduces H.
        return Arrays.equals(hash, digest.digest(vbuf.array()));
    }

    public byte[] signPss(RSAPrivateKey key, byte[] bs, Digest digest, int sLen)
            throws CryptoException {
        int keySize = key.getModulus().bitLength();
        int outSize = (keySize + 7) / 8;

        // Encoding to keySize - 1 bits keeps the block's integer below the modulus before the
        // private-key operation.
        bs = oaepEncode(bs, keySize - 1, digest, sLen);
        BigInteger boo = bytesToInteger(bs);
        boo = decryptIntegerSafe(key, boo);
        // integerToBytes pads the result to outSize, so the signature always has the modulus byte
        // length checked by verifyPss.
        byte[] outputHex = integerToBytes(boo, outSize);
        return outputHex;
    }

    public byte[] signPkcs1(RSAPrivateKey key, byte[] bs, Digest digest) throws CryptoException {
        int keySize = key.getModulus().bitLength();
        int outSize = (keySize + 7) / 8;

        byte[] block = pkcs1Pad(bs, outSize, digest);
        BigInteger boo = bytesToInteger(block);
        boo = decryptIntegerSafe(key, boo);
        // Padding the result to outSize gives the fixed length that verifyPkcs1 requires.
        block = integerToBytes(boo, outSize);
        return block;
    }

    public boolean verifyPss(RSAPublicKey key, byte[] bs, byte[] signature, Digest digest, int sLen) throws CryptoException {
        BigInteger modulus = key.getModulus();
        int keySize = modulus.bitLength();
        int outSize = (keySize + 7) / 8;
        boolean isValid;

        // signature must be of the same size as modulus
        if (signature.length != outSize) {
            ErrorLogger.logError("crypto.E-052", true);
            return false;
        }

        BigInteger boo = bytesToInteger(signature);
        boo = encryptIntegerSafe(key, boo);
        // The recovered block is (keySize - 1 + 7) / 8 bytes, which is one byte shorter than the
        // modulus when the bit length is one more than a multiple of 8. Example: a 2049-bit
        // modulus gives outSize 257 but a 256-byte block.
        signature = integerToBytes(boo, (keySize - 1 + 7) / 8);

        isValid = oaepCheck(bs, signature, keySize - 1, digest, sLen);

        return isValid;
    }

    public boolean verifyPkcs1(RSAPublicKey key, byte[] bs, byte[] signature, Digest digest)
            throws CryptoException {
        BigInteger modulus = key.getModulus();
        int keySize = modulus.bitLength();
        int outSize = (keySize + 7) / 8;

        // signature must be of the same size as the modulus
        if (signature.length != outSize) {
            ErrorLogger.logError("crypto.E-058", true);
            return false;
        }

        BigInteger boo = bytesToInteger(signature);
        boo = encryptIntegerSafe(key, boo);
        signature = integerToBytes(boo, outSize);

        // Type 01 padding has no random bytes, so re-padding the message reproduces the exact
        // block a valid signature decodes to.
        byte[] block = pkcs1Pad(bs, outSize, digest);

        // The comparison covers the whole block, so any difference in padding, prefix or digest
        // fails verification.
        return Arrays.equals(signature, block);
    }
}
