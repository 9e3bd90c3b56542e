/*
 * Implements RSA PKCS#1 encryption and signing on top of KSBigInt, whose numbers are int arrays of
 * 32-bit words with the least significant word first. Each top-level Rsaes/Rsassa method pads its
 * input to one byte less than the modulus, turns those bytes into words with OS2IP, raises them to
 * a key exponent with RSAEP or RSADP, and turns the result back into bytes with I2OSP. Decryption
 * and verification run the same chain in reverse. The instance fields fix the OAEP hash length and
 * label, and digestType (with the static KSPkcs7.hashType) picks the signature digest.
 */
package com.selvetra.ks;

import app.codec.Sha1Digest;

import java.io.Serializable;

public final class KSPkcs1 implements Serializable {
    public static final int DIGEST_SHA1 = 1;
    public static final int DIGEST_SHA2 = 2;
    public static final int RSA_INT_SIZE = 65;
    /**
     * Length of the OAEP seed and label hash and the MGF1 block size; it matches the 20-byte SHA-1
     * buffers the methods allocate.
     */
    int hashLength = 20;
    /**
     * OAEP label, hashed into the first block of the data block on both encode and decode; empty
     * unless changed by the caller.
     */
    byte[] label = new byte[0];
    /**
     * A value of 1 selects SHA-1 in EmsaPkcs1V15Encode, and any other value selects the 32-byte
     * KSSha2 digest; the default is 2.
     */
    int digestType = 2;

    /**
     * Writes the low `length` bytes of the word array, most significant first, so for {0x01020304}
     * and length 4 it returns {01,02,03,04}; a length above 4*words.length runs past the array.
     */
    public static byte[] I2OSP(int[] words, int length) {
        byte[] octets = new byte[length];
        int index = 0;
        while (index < length) {
            int remaining = length - index;
            octets[remaining - 1] = (byte) ((words[index >>> 2] >>> ((index & 3) * 8)) & 255);
            index++;
        }
        return octets;
    }

    /**
     * Does the reverse of I2OSP: the last byte becomes the low byte of word 0, so {01,02,03,04,05}
     * gives {0x02030405, 0x01}. XOR acts as OR here because each bit position starts at zero and
     * is written only once.
     */
    public static int[] OS2IP(byte[] octets) {
        int[] words = new int[(octets.length + 3) / 4];
        int index = 0;
        while (index < octets.length) {
            int wordIndex = index >>> 2;
            words[wordIndex] = words[wordIndex] ^ ((octets[(octets.length - index) - 1] & 255) << ((index & 3) * 8));
            index++;
        }
        return words;
    }

    /**
     * Same conversion, but it reads only the last octets.length-skip bytes, so the first `skip`
     * bytes (the leading zeros of a DER INTEGER) are dropped.
     */
    public static int[] OS2IP(byte[] octets, int skip) {
        int[] words = new int[((octets.length - skip) + 3) / 4];
        int index = 0;
        while (index < octets.length - skip) {
            int wordIndex = index >>> 2;
            words[wordIndex] = words[wordIndex] ^ ((octets[(octets.length - index) - 1] & 255) << ((index & 3) * 8));
            index++;
        }
        return words;
    }

    /**
     * Expects maskedSeed(20) || maskedDB, with no leading zero byte because callers pass
     * byteLength-1 bytes. It recovers the seed as maskedSeed xor MGF(maskedDB), then the data
     * block as maskedDB xor MGF(seed). The data block is lHash || zero bytes || 01 || message.
     */
    public byte[] EmeOaepDecode(byte[] encoded) throws KSException {
        byte[] maskedSeed = new byte[20];
        System.arraycopy(encoded, 0, maskedSeed, 0, 20);
        byte[] maskedBlock = new byte[encoded.length - 20];
        System.arraycopy(encoded, 20, maskedBlock, 0, encoded.length - 20);
        byte[] dataBlock = xor(maskedBlock, MGF(xor(maskedSeed, MGF(maskedBlock, this.hashLength)), encoded.length - 20));
        byte[] labelHash = new byte[20];
        Sha1Digest sha1 = new Sha1Digest();
        sha1.update(this.label, 0, this.label.length);
        sha1.doFinal(labelHash, 0);
        int index = 20;
        // Skips the zero padding after the 20-byte label hash, stopping at the first nonzero byte,
        // which must be the 01 separator.
        while (index < dataBlock.length && dataBlock[index] == 0) {
            index++;
        }
        // Rejects the block when the separator is not 01, when it sits in the last two bytes, or
        // when the label hash does not match; byteCompare returns 0 on equality.
        if (index >= dataBlock.length - 2 || dataBlock[index] != 1 || KSDer.byteCompare(dataBlock, 0, labelHash, 0, 20) != 0) {
            throw new KSException(KSPkcs1PublicKey.unscramble(""));
        }
        byte[] message = new byte[dataBlock.length - (index + 1)];
        System.arraycopy(dataBlock, index + 1, message, 0, dataBlock.length - (index + 1));
        return message;
    }

    /**
     * Builds DB = lHash || zeros || 01 || M of length-hashLen bytes. For length 127 and a 10-byte
     * message, padding is 127-10-40-1 = 76, so DB is 20+76+1+10 = 107 bytes. RsaesOaepEncrypt's
     * size check keeps paddingLength at zero or above.
     */
    public byte[] EmeOaepEncode(byte[] message, int length) throws KSException {
        int remaining = length - message.length;
        int hashLen = this.hashLength;
        int paddingLength = (remaining - (hashLen * 2)) - 1;
        byte[] padding = new byte[paddingLength];
        byte[] dataBlock = new byte[length - hashLen];
        byte[] labelBytes = new byte[hashLen];
        Sha1Digest sha1 = new Sha1Digest();
        sha1.update(this.label, 0, this.label.length);
        sha1.doFinal(labelBytes, 0);
        System.arraycopy(labelBytes, 0, dataBlock, 0, labelBytes.length);
        System.arraycopy(padding, 0, dataBlock, labelBytes.length + 0, paddingLength);
        dataBlock[labelBytes.length + 0 + paddingLength] = 1;
        System.arraycopy(message, 0, dataBlock, labelBytes.length + 0 + paddingLength + 1, message.length);
        // A fresh random seed of hashLength bytes for each call. It masks the data block, and is
        // then itself masked by a hash of the masked block, so decoding must undo these two steps
        // in reverse order.
        byte[] randByte = new KSRand((short) 2).getRandByte(this.hashLength);
        byte[] blockMask = MGF(randByte, length - this.hashLength);
        byte[] maskedBlock = xor(dataBlock, blockMask);
        byte[] maskedSeed = xor(randByte, MGF(maskedBlock, this.hashLength));
        byte[] encoded = new byte[length];
        System.arraycopy(maskedSeed, 0, encoded, 0, maskedSeed.length);
        System.arraycopy(maskedBlock, 0, encoded, maskedSeed.length + 0, maskedBlock.length);
        return encoded;
    }

    /**
     * Takes the block without its leading zero byte. A first byte of 2 starts the scan at index 1;
     * any other first byte needs a zero second byte and starts the scan at 2.
     */
    public byte[] EmePkcs1V15Decode(byte[] encoded) throws KSException {
        if (encoded.length < 10) {
            throw new KSException(KSCertificatePolicies.unscramble(""));
        }
        int index = 1;
        if (encoded[0] != 2) {
            if (encoded[1] != 0) {
                throw new KSException(KSPkcs1PublicKey.unscramble("") + ((int) encoded[0]));
            }
            index = 2;
        }
        int count = 0;
        // Searches for the zero byte that ends the random padding; index ends just past it, at the
        // first message byte.
        while (count < encoded.length - 2) {
            byte current = encoded[index];
            index++;
            if (current == 0) {
                break;
            }
            count++;
        }
        if (count == encoded.length - 2) {
            throw new KSException(KSCertificatePolicies.unscramble(""));
        }
        // The zero must lie at position 7 or later, so for example a block starting with 02 needs
        // at least six padding bytes before it.
        if (index < 8) {
            throw new KSException(KSPkcs1PublicKey.unscramble(""));
        }
        byte[] message = new byte[encoded.length - index];
        System.arraycopy(encoded, index, message, 0, encoded.length - index);
        return message;
    }

    /**
     * Produces 02 || nonzero random padding || 00 || M. Requiring message.length <= length-10
     * leaves at least 8 padding bytes; for length 127 and a 20-byte message that is 105 padding
     * bytes, and 1+105+1+20 = 127.
     */
    public byte[] EmePkcs1V15Encode(byte[] message, int length) throws KSException {
        if (message.length > length - 10) {
            throw new KSException(KSCertificatePolicies.unscramble("") + message.length + KSPkcs1PublicKey.unscramble("") + length);
        }
        int paddingLength = (length - message.length) - 2;
        KSRand rand = new KSRand((short) 1);
        byte[] randByte = rand.getRandByte(paddingLength);
        // Padding bytes must be non-zero
        for (int index = 0; index < paddingLength; index++) {
            if (randByte[index] == 0) {
                // A zero byte would be read as the separator on decoding, so each zero is redrawn
                // one byte at a time until it is nonzero.
                do {
                    randByte[index] = rand.getRandByte(1)[0];
                } while (randByte[index] == 0);
            }
        }
        byte[] encoded = new byte[length];
        encoded[0] = 2;
        System.arraycopy(randByte, 0, encoded, 1, paddingLength);
        encoded[paddingLength + 1] = 0;
        System.arraycopy(message, 0, encoded, paddingLength + 1 + 1, message.length);
        return encoded;
    }

    /**
     * Hashes the message, wraps the digest as 30 len || algorithm bytes from KSOid || 04 digestLen
     * || digest, and places it behind 01 || FF bytes || 00. SHA-1 is used when either digestType
     * or the static KSPkcs7.hashType is 1.
     */
    public byte[] EmsaPkcs1V15Encode(byte[] message, int length) throws KSException {
        byte[] digest;
        byte[] digestInfo;
        int type = this.digestType;
        if (type == 1 || KSPkcs7.hashType == 1) {
            digest = new byte[20];
            Sha1Digest sha1 = new Sha1Digest();
            sha1.update(message, 0, message.length);
            sha1.doFinal(digest, 0);
        } else {
            digest = new byte[32];
            KSSha2 sha2 = new KSSha2();
            sha2.update(message, 0, message.length);
            sha2.doFinal(digest, 0);
        }
        if (type == 1 || KSPkcs7.hashType == 1) {
            byte[] algorithmSha1 = KSOid.digestAlgorithmSha1;
            digestInfo = new byte[digest.length + 4 + algorithmSha1.length];
            System.arraycopy(algorithmSha1, 0, digestInfo, 2, algorithmSha1.length);
            int offset = algorithmSha1.length + 2 + 1;
            digestInfo[offset - 1] = 4;
            digestInfo[offset] = 20;
            System.arraycopy(digest, 0, digestInfo, offset + 1, digest.length);
        } else {
            byte[] algorithmSha2 = KSOid.digestAlgorithmSha2;
            digestInfo = new byte[digest.length + 4 + algorithmSha2.length];
            System.arraycopy(algorithmSha2, 0, digestInfo, 2, algorithmSha2.length);
            int offset = algorithmSha2.length + 2 + 1;
            digestInfo[offset - 1] = 4;
            digestInfo[offset] = 32;
            System.arraycopy(digest, 0, digestInfo, offset + 1, digest.length);
        }
        digestInfo[0] = 48;
        // The DER length is a single byte, which is valid only while the DigestInfo content stays
        // below 128 bytes; with a 20-byte digest it is 22 plus the algorithm bytes.
        digestInfo[1] = (byte) (digestInfo.length - 2);
        // Requires at least 8 FF padding bytes between the leading 01 and the 00 separator.
        if (length < digestInfo.length + 10) {
            throw new KSException(KSCertificatePolicies.unscramble("") + length);
        }
        int paddingLength = (length - digestInfo.length) - 2;
        byte[] padding = new byte[paddingLength];
        for (int index = 0; index < paddingLength; index++) {
            padding[index] = -1;
        }
        byte[] encoded = new byte[length];
        encoded[0] = 1;
        System.arraycopy(padding, 0, encoded, 1, paddingLength);
        encoded[paddingLength + 1] = 0;
        System.arraycopy(digestInfo, 0, encoded, paddingLength + 1 + 1, digestInfo.length);
        return encoded;
    }

    public byte[] MGF(byte[] seed, int length) {
        return MGF1(seed, length);
    }

    /**
     * Joins SHA-1(seed || counter) for counter = 0, 1, …, with the counter as four big-endian
     * bytes, and cuts the final block short. For length 107 that is 6 blocks: five copy 20 bytes,
     * and the last copies 107-100 = 7.
     */
    public byte[] MGF1(byte[] seed, int length) {
        byte[] counterBytes = new byte[4];
        int hashLen = this.hashLength;
        int blockCount = ((length + hashLen) - 1) / hashLen;
        byte[] hash = new byte[20];
        byte[] mask = new byte[length];
        for (int counter = 0; counter < blockCount; counter++) {
            counterBytes[0] = (byte) ((counter >>> 24) & 255);
            counterBytes[1] = (byte) ((counter >>> 16) & 255);
            counterBytes[2] = (byte) ((counter >>> 8) & 255);
            counterBytes[3] = (byte) (counter & 255);
            Sha1Digest sha1 = new Sha1Digest();
            sha1.update(seed, 0, seed.length);
            sha1.update(counterBytes, 0, 4);
            sha1.doFinal(hash, 0);
            System.arraycopy(hash, 0, mask, this.hashLength * counter, counter < blockCount + (-1) ? this.hashLength : length - (this.hashLength * counter));
        }
        return mask;
    }

    /**
     * When any CRT component has word size 0 it computes cipher^d mod n directly. Otherwise it
     * uses CRT: m1 = c^dP mod p, m2 = c^dQ mod q, h = qInv·(m1−m2) mod p, and the result is m2 +
     * q·h.
     */
    public int[] RSADP(KSPkcs1PrivateKey privateKey, int[] cipher) throws KSException {
        KSBigInt bigInt = new KSBigInt();
        if (cipher.length > privateKey.nWordSize) {
            throw new KSException(KSCertificatePolicies.unscramble("") + cipher.length);
        } else if (privateKey.dPWordSize == 0 || privateKey.dQWordSize == 0 || privateKey.qInvWordSize == 0) {
            return bigInt.modExp(cipher, privateKey.d, privateKey.n);
        } else {
            // CRT decryption
            int[] work = new int[cipher.length];
            System.arraycopy(cipher, 0, work, 0, cipher.length);
            int[] reducedP = bigInt.modReduction(work, work.length, privateKey.p, privateKey.pWordSize);
            int[] partP = bigInt.modExpWindowMont(reducedP, reducedP.length, privateKey.dP, privateKey.dPWordSize, privateKey.p, privateKey.pWordSize);
            // The ciphertext is copied into work again so that the reduction mod q starts from the
            // original value, whatever the reduction mod p left in work.
            System.arraycopy(cipher, 0, work, 0, cipher.length);
            int[] reducedQ = bigInt.modReduction(work, work.length, privateKey.q, privateKey.qWordSize);
            int[] partQ = bigInt.modExpWindowMont(reducedQ, reducedQ.length, privateKey.dQ, privateKey.dQWordSize, privateKey.q, privateKey.qWordSize);
            int differenceLength;
            // KSBigInt subtraction is used only with the larger value first, so when m1 < m2,
            // multiples of p are added to m1. This keeps m1's residue mod p and makes m1 − m2
            // non-negative.
            if (bigInt.compare(partP, partP.length, partQ, partQ.length) < 0) {
                // Add p until the value is no longer below partQ
                int sumLength = bigInt.add(partP, partP.length, privateKey.p, privateKey.pWordSize);
                // KSBigInt returns sums in its shared addResult array and the used word count as
                // the return value, so each add overwrites the previous sum.
                while (bigInt.compare(bigInt.addResult, sumLength, partQ, partQ.length) < 0) {
                    sumLength = bigInt.add(bigInt.addResult, sumLength, privateKey.p, privateKey.pWordSize);
                }
                differenceLength = bigInt.sub(bigInt.addResult, sumLength, partQ, partQ.length);
            } else {
                differenceLength = bigInt.sub(partP, partP.length, partQ, partQ.length);
            }
            // The difference is read from bigInt.subResult, which the sub call above filled in.
            int[] product = bigInt.mult(bigInt.subResult, differenceLength, privateKey.qInv, privateKey.qInvWordSize);
            int[] modReduction = bigInt.modReduction(product, product.length, privateKey.p, privateKey.pWordSize);
            int[] scaled = bigInt.mult(modReduction, modReduction.length, privateKey.q, privateKey.qWordSize);
            int resultLength = bigInt.add(partQ, partQ.length, scaled, scaled.length);
            // Copies the sum out of the shared addResult, cut to its used words, so a later
            // KSBigInt call cannot overwrite the result.
            int[] result = new int[resultLength];
            System.arraycopy(bigInt.addResult, 0, result, 0, resultLength);
            return result;
        }
    }

    /**
     * Computes message^e mod n by windowed Montgomery exponentiation; it passes the full lengths
     * of the e and n arrays as their word counts.
     */
    public int[] RSAEP(KSPkcs1PublicKey publicKey, int[] message) throws KSException {
        KSBigInt bigInt = new KSBigInt();
        if (message.length > publicKey.nWordSize) {
            throw new KSException(KSCertificatePolicies.unscramble("") + message.length + KSPkcs1PublicKey.unscramble("") + publicKey.nWordSize);
        }
        return bigInt.modExpWindowMont(message, message.length, publicKey.e, publicKey.e.length, publicKey.n, publicKey.n.length);
    }

    /**
     * Signing is the private-key operation, so after the size check this delegates to RSADP.
     */
    public int[] RSASP1(KSPkcs1PrivateKey privateKey, int[] message) throws KSException {
        new KSBigInt();
        if (message.length > privateKey.nWordSize) {
            throw new KSException(KSCertificatePolicies.unscramble("") + message.length);
        }
        return RSADP(privateKey, message);
    }

    /**
     * Verification raises the signature to e with the public-key primitive RSAEP.
     */
    public int[] RSAVP1(KSPkcs1PublicKey publicKey, int[] signature) throws KSException {
        new KSBigInt();
        if (signature.length > publicKey.nWordSize) {
            throw new KSException(KSPkcs1PublicKey.unscramble(""));
        }
        return RSAEP(publicKey, signature);
    }

    /**
     * The ciphertext must be exactly as long as the modulus. The decrypted value is written back
     * as byteLength-1 bytes, which leaves out the leading zero byte the encoder never produced.
     */
    public byte[] RsaesOaepDecrypt(KSPkcs1PrivateKey privateKey, byte[] cipher) throws KSException {
        int byteLength = KSBigInt.getByteLength(privateKey.n, privateKey.nWordSize);
        if (byteLength != cipher.length) {
            throw new KSException(KSCertificatePolicies.unscramble(""));
        }
        return EmeOaepDecode(I2OSP(RSADP(privateKey, OS2IP(cipher)), byteLength - 1));
    }

    public byte[] RsaesOaepEncrypt(KSPkcs1PublicKey publicKey, byte[] message) throws KSException {
        int byteLength = KSBigInt.getByteLength(publicKey.n, publicKey.nWordSize);
        // Keeps paddingLength in EmeOaepEncode from going negative; for a 128-byte modulus the
        // largest message is 128-40-2 = 86 bytes.
        if (message.length > (byteLength - (this.hashLength * 2)) - 2) {
            throw new KSException(KSCertificatePolicies.unscramble("") + message.length);
        }
        return I2OSP(RSAEP(publicKey, OS2IP(EmeOaepEncode(message, byteLength - 1))), byteLength);
    }

    public byte[] RsaesPkcs1V15Decrypt(KSPkcs1PrivateKey privateKey, byte[] cipher) throws KSException {
        int byteLength = KSBigInt.getByteLength(privateKey.n, privateKey.nWordSize);
        if (byteLength != cipher.length) {
            throw new KSException(KSPkcs1PublicKey.unscramble(""));
        }
        return EmePkcs1V15Decode(I2OSP(RSADP(privateKey, OS2IP(cipher)), byteLength - 1));
    }

    public byte[] RsaesPkcs1V15Encrypt(KSPkcs1PublicKey publicKey, byte[] message) throws KSException {
        int byteLength = KSBigInt.getByteLength(publicKey.n, publicKey.nWordSize);
        // No size check here: EmePkcs1V15Encode throws when the message exceeds byteLength-11
        // bytes.
        return I2OSP(RSAEP(publicKey, OS2IP(EmePkcs1V15Encode(message, byteLength - 1))), byteLength);
    }

    public byte[] RsassaPkcs1V15Sign(KSPkcs1PrivateKey privateKey, byte[] message) throws KSException {
        int byteLength = KSBigInt.getByteLength(privateKey.n, privateKey.nWordSize);
        return I2OSP(RSASP1(privateKey, OS2IP(EmsaPkcs1V15Encode(message, byteLength - 1))), byteLength);
    }

    /**
     * Recovers the encoded block from the signature and re-encodes the message the same way, then
     * returns byteCompare of the two; 0 means they match.
     */
    public int RsassaPkcs1V15Verify(KSPkcs1PublicKey publicKey, byte[] message, byte[] signature) throws KSException {
        int byteLength = KSBigInt.getByteLength(publicKey.n, publicKey.nWordSize);
        if (signature.length != byteLength) {
            throw new KSException(KSPkcs1PublicKey.unscramble(""));
        }
        byte[] I2OSP = I2OSP(RSAVP1(publicKey, OS2IP(signature)), byteLength - 1);
        byte[] EmsaPkcs1V15Encode = EmsaPkcs1V15Encode(message, byteLength - 1);
        new KSDer();
        return KSDer.byteCompare(I2OSP, EmsaPkcs1V15Encode);
    }

    /**
     * Parses a DER private key and signs; on any KSException it prints the stack trace and returns
     * null instead of throwing.
     */
    public byte[] pkcs1Sign(byte[] keyDer, byte[] message) {
        try {
            return RsassaPkcs1V15Sign(new KSPkcs1PrivateKey(keyDer), message);
        } catch (KSException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result is as long as `first`; `second` must be at least that long.
     */
    public byte[] xor(byte[] first, byte[] second) {
        byte[] result = new byte[first.length];
        for (int index = 0; index < first.length; index++) {
            result[index] = (byte) (first[index] ^ second[index]);
        }
        return result;
    }

    public KSPkcs1() {
    }

    public KSPkcs1(int digestType) {
        this.digestType = digestType;
    }
}
