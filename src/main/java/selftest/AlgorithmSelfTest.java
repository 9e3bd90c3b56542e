/*
 * Runs self-tests on cryptographic primitives: digests, symmetric ciphers, DRBG output, a KCDSA
 * signer, and RSA and KCDSA key pairs. The constructor fills every vector and key field once
 * through loadAllVectors, and each public test method then only reads those fields. The digest,
 * symmetric cipher, DRBG and signer tests compare the primitive's output with stored expected
 * bytes. The RSA cipher and signature tests, and the KCDSA signature test, are round trips with
 * the loaded key pairs. Every failure is logged through ErrorLogger.error and then thrown as a
 * CryptoException carrying the same code and message, so the first mismatch stops the test.
 */
package selftest;

import app.crypto.SymmetricCipher;
import app.crypto.drbg.DrbgRandom;
import crypto.rsa.RsaCipher;
import crypto.rsa.SignatureService;
import app.exception.CryptoException;
import digest.Digest;
import kcdsa.KcdsaSigner;
import params.DsaParams;
import params.DsaPrivateKey;
import params.DsaPublicKey;
import parameters.EncryptionParameters;
import params.KcdsaKeyParams;
import keys.RsaPrivateKey;
import keys.RsaPublicKey;
import parameters.SignatureParameters;
import logging.ErrorLogger;
import app.hex.HexEncoder;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class AlgorithmSelfTest
{
    /**
     * Text whose bytes testDigest hashes; it is assigned in loadDigestVectors, so the digest
     * vectors must be the expected hashes of exactly this string's bytes.
     */
    private String                       testName           = null;

    /**
     * Maps a digest algorithm id to its expected hash; the keys must match the ids listed in
     * testDigest, or the lookup returns null and that test fails.
     */
    private Hashtable<Integer, byte[]>   digestVectors      = new Hashtable<Integer, byte[]>();
    
    /**
     * One entry per algorithm/key combination, each carrying its own table of expected ciphertexts
     * keyed by padding id.
     */
    private List<CipherTestVector>       cipherVectors      = new ArrayList<CipherTestVector>();

    /**
     * The RSA pair built by loadRsaKeys is shared by testAsymmetricCipher and testSignature.
     */
    private PrivateKey                   rsaPrivateKey      = null;
    private PublicKey                    rsaPublicKey       = null;
    
    /**
     * The DSA-style pair is used only by the KCDSA part of testSignature; both keys hold the same
     * dsaParams instance.
     */
    private PrivateKey					 dsaPrivateKey		= null;
	private PublicKey					 dsaPublicKey		= null;
	private DsaParams					 dsaParams;
	
    /**
     * Each table is read by testDrbg with casts, so "algorithm" must hold an Integer,
     * "entropyInput" a String array, "nonce" a String and "returnedBits" a byte array, or a
     * ClassCastException is thrown.
     */
    private List<Hashtable<String,Object>>        drbgVectors        = new ArrayList<Hashtable<String,Object>>();
    
    /**
     * Expected inputs and output for testSigner, keyed by the strings that method reads.
     */
    private Hashtable<String,Object>              signerVector       = new Hashtable<String,Object>();
    
    
    public AlgorithmSelfTest()
    {
        loadAllVectors();
    }

    /**
     * Builds four vectors that share iv and plaintext: three with algorithm id 2112 that differ
     * only in key, and a fourth with id 2111 that reuses the first key.
     */
    private void loadCipherVectors()
    {
        byte[] aria128Key = HexEncoder.decode("");
        byte[] aria192Key = HexEncoder.decode("");
        byte[] aria256Key = HexEncoder.decode("");
        byte[] iv = HexEncoder.decode("");
        byte[] plaintext = HexEncoder.decode("");
        
        // each vector maps a padding id to the expected ciphertext
        CipherTestVector aria128Vector = new CipherTestVector(2112, aria128Key,
                        iv, plaintext);
        // Hashtable.put replaces an existing entry, so adding the same padding id twice keeps only
        // the last ciphertext.
        aria128Vector.addVector(new Integer(2121),
                        HexEncoder.decode(""));
        aria128Vector.addVector(new Integer(2122),
                        HexEncoder.decode(""));
        aria128Vector.addVector(new Integer(2123),
                        HexEncoder.decode(""));
        aria128Vector.addVector(new Integer(2124),
                        HexEncoder.decode(""));
        aria128Vector.addVector(new Integer(2125),
                        HexEncoder.decode(""));
        cipherVectors.add(aria128Vector);

        CipherTestVector aria192Vector = new CipherTestVector(2112, aria192Key,
                        iv, plaintext);
        aria192Vector.addVector(new Integer(2121),
                        HexEncoder.decode(""));
        aria192Vector.addVector(new Integer(2122),
                        HexEncoder.decode(""));
        aria192Vector.addVector(new Integer(2123),
                        HexEncoder.decode(""));
        aria192Vector.addVector(new Integer(2124),
                        HexEncoder.decode(""));
        aria192Vector.addVector(new Integer(2125),
                        HexEncoder.decode(""));
        cipherVectors.add(aria192Vector);

        CipherTestVector aria256Vector = new CipherTestVector(2112, aria256Key,
                        iv, plaintext);
        aria256Vector.addVector(new Integer(2121),
                        HexEncoder.decode(""));
        aria256Vector.addVector(new Integer(2122),
                        HexEncoder.decode(""));
        aria256Vector.addVector(new Integer(2123),
                        HexEncoder.decode(""));
        aria256Vector.addVector(new Integer(2124),
                        HexEncoder.decode(""));
        aria256Vector.addVector(new Integer(2125),
                        HexEncoder.decode(""));
        cipherVectors.add(aria256Vector);
 
        // Same key, iv, plaintext and padding ids as the first vector, but a different algorithm
        // id, so two algorithms are checked against one key.
        CipherTestVector vector3 = new CipherTestVector(2111, aria128Key,
                        iv, plaintext);
        vector3.addVector(new Integer(2121),
                        HexEncoder.decode(""));
        vector3.addVector(new Integer(2122),
                        HexEncoder.decode(""));
        vector3.addVector(new Integer(2123),
                        HexEncoder.decode(""));
        vector3.addVector(new Integer(2124),
                        HexEncoder.decode(""));
        vector3.addVector(new Integer(2125),
                        HexEncoder.decode(""));
        cipherVectors.add(vector3);
    }

    /**
     * Adds two DRBG vectors that differ in algorithm id; the raw Hashtable type means the compiler
     * does not check the value types stored here.
     */
    private void loadDrbgVectors()
    {
        Hashtable ht1 = new Hashtable<String,Object>();
        ht1.put("algorithm", new Integer(2411));
        ht1.put("entropyInput", new String[]{
                "",
                "",
                "",
        });
        ht1.put("nonce", "");
        ht1.put("returnedBits", HexEncoder.decode("")); 
        drbgVectors.add(ht1);

        Hashtable ht2 = new Hashtable<String,Object>();
        ht2.put("algorithm", new Integer(2412));
        ht2.put("entropyInput", new String[]{
                "",
                "",
                "",
        });
        ht2.put("nonce", "");
        ht2.put("returnedBits", HexEncoder.decode(""));        
        drbgVectors.add(ht2);
        
    }
    
    /**
     * Sets testName as well as the expected hashes, so testDigest only works once this loader has
     * run.
     */
    private void loadDigestVectors()
    {
        this.testName = "Digest Test";
        digestVectors.put(new Integer(2210),
                        HexEncoder.decode(""));
        digestVectors.put(new Integer(2220),
                        HexEncoder.decode(""));
        digestVectors.put(new Integer(2230),
                        HexEncoder.decode(""));
        digestVectors.put(new Integer(2240),
                        HexEncoder.decode(""));
        digestVectors.put(new Integer(2250),
                        HexEncoder.decode(""));
        digestVectors.put(new Integer(2260),
                        HexEncoder.decode(""));
        digestVectors.put(new Integer(2270),
                        HexEncoder.decode(""));
        digestVectors.put(new Integer(2280),
                        HexEncoder.decode(""));
    }
    /**
     * Signum 1 makes each decoded byte string an unsigned magnitude, so a leading byte of 0x80 or
     * above does not give a negative number.
     */
    private void loadDsaKeys()
    {
    	BigInteger x = new BigInteger(1,HexEncoder.decode(""));
        BigInteger y = new BigInteger(1,HexEncoder.decode(""));
        BigInteger p = new BigInteger(1, HexEncoder.decode(""));
        BigInteger q = new BigInteger(1, HexEncoder.decode(""));
        BigInteger g = new BigInteger(1,HexEncoder.decode(""));
        
    	this.dsaParams			= new DsaParams(p,q,g);
    	this.dsaPrivateKey		= new DsaPrivateKey(x,this.dsaParams);
    	this.dsaPublicKey		= new DsaPublicKey(y,this.dsaParams);
    
    }
    /**
     * outLen is handed to KcdsaSigner.sign as the requested output length in testSigner.
     */
    private void loadSignerVector()
    {
        signerVector.put("key",HexEncoder.decode(""));
        signerVector.put("",HexEncoder.decode(""));
        signerVector.put("outLen",new Integer(14));
        signerVector.put("result",HexEncoder.decode(""));
    }
    /**
     * Builds the private key from modulus, private exponent, public exponent and the two primes,
     * and the public key from modulus and public exponent.
     */
    private void loadRsaKeys()
    {
        String pub_exp = "";
        
        // The decimal exponent is cast to one byte and read back as unsigned, so only values 0 to
        // 255 survive intact; for example 3 becomes {0x03} and then 3, while 257 would keep only
        // its low byte and become 1.
        byte[] exp = { (byte) Integer.parseInt(pub_exp) };
        
        BigInteger mod = new BigInteger(1, HexEncoder.decode(""));
        
        BigInteger pvtExp = new BigInteger(1, HexEncoder.decode(""));
        BigInteger pubExp = new BigInteger(1, exp);
        BigInteger p = new BigInteger(1, HexEncoder.decode(""));
        BigInteger q = new BigInteger(1, HexEncoder.decode(""));
        
        this.rsaPrivateKey    = new RsaPrivateKey(mod, pvtExp, pubExp,p,q);
        this.rsaPublicKey     = new RsaPublicKey(mod, pubExp);
    }

    
    /**
     * Called once from the constructor; each loader writes its own fields, and the digest loader
     * is also what sets testName.
     */
    private void loadAllVectors()
    {
        this.loadDigestVectors();
        this.loadCipherVectors();
        this.loadRsaKeys();
        this.loadDsaKeys();
        this.loadDrbgVectors();
        this.loadSignerVector();
    }


    /**
     * Round-trip RSA test: for each padding id it encrypts with the public key, decrypts with the
     * private key, and needs the exact original bytes back.
     */
    public void testAsymmetricCipher() throws CryptoException
    {
        byte[] plainText = HexEncoder.decode("");
        int[] padding = { 2652,
                                 2651
        };

        EncryptionParameters ec = new EncryptionParameters();    
        Digest digest = new Digest(2240);

        ec.setDigest(digest);
        // ec is reused across iterations and only its padding changes, so a new RsaCipher is built
        // after each change.
        for (int index = 0; index < padding.length; index++)
        {
            ec.setPadding(padding[index]);
            RsaCipher rsaCipher = new RsaCipher(ec);

            byte[] cipherText = rsaCipher.encrypt(rsaPublicKey, plainText);
            byte[] decrypted = rsaCipher.decrypt(rsaPrivateKey, cipherText);

            if (!Arrays.equals(decrypted, plainText))
            {
                // Only padding 2652 gets a label in the log; any other id adds an empty string.
                String paddingType = (padding[index] == 2652 ? "RSA_ENC_TYPE_V15" : "");
                String log = "SGAsymmetricCipher test error. Algorithm Name is " + rsaCipher.algorithmName()
                                + "" + paddingType + "";
                ErrorLogger.error("crypto.E-003", log);
                throw new CryptoException("crypto.E-003", log);

            }
        }

    }

    /**
     * Known-answer test: for each vector and each padding id, encryption must give the stored
     * ciphertext, and decrypting that output must give back the plaintext.
     */
    public void testSymmetricCipher() throws CryptoException
    {
        ErrorLogger.info("Cipher Algorithm Test start.");
        Iterator algIt = this.cipherVectors.iterator();

        while (algIt.hasNext())
        {
            CipherTestVector testVector = (CipherTestVector)algIt.next();
            int algId = testVector.getAlgorithmId();
            byte[] key = testVector.getKey();
            byte[] iv = testVector.getIv();
            byte[] plainText = testVector.getPlaintext();

            Hashtable vectors = testVector.getVectors();
            Set vectorSet = vectors.keySet();
            // Hashtable key order is unspecified, so the order in which paddings are tried, and
            // which failure is reported first, is not fixed.
            Iterator vIt = vectorSet.iterator();

            while (vIt.hasNext())
            {
                Integer padding = ((Integer) vIt.next());
                byte[] cipherText = (byte[]) vectors.get(padding);

                // The last two constructor arguments are the same for every vector and padding;
                // only the algorithm id and padding vary.
                SymmetricCipher symCipher = new SymmetricCipher(algId, padding.intValue(),
                                2130, 128);
                
                byte[] encryptedText = symCipher.encrypt(plainText, key, iv);

                if (!Arrays.equals(encryptedText, cipherText))
                {
                    String log = "SGCipher encrypt test error. Algorithm Name is " + symCipher.algorithmName()
                                    + "";
                    
                    ErrorLogger.error("crypto.E-003", log);
                    throw new CryptoException("crypto.E-003", log);
                }
                
                // Runs only after the encryption check has passed, so this decrypts bytes equal to
                // the stored ciphertext.
                byte[] decryptedText = symCipher.decrypt(encryptedText, key, iv);

                if (!Arrays.equals(decryptedText, plainText))
                {
                    
                    String log = "SGCipher decrypt test error. Algorithm Name is " + symCipher.algorithmName()
                                    + "";                    
                    ErrorLogger.error("crypto.E-003", log);
                    throw new CryptoException("crypto.E-003", log);
                }
            }
        }

        ErrorLogger.info("Cipher Algorithm Test has completed.");
    }

    /**
     * One Digest instance serves all vectors, but each vector gets a new DrbgRandom, so no
     * generator state carries over between vectors.
     */
    public void testDrbg() throws CryptoException
    {
        Digest digest = new Digest(2250);
        
        Iterator it = this.drbgVectors.iterator();
        
        while (it.hasNext())
        {
            Hashtable ht = (Hashtable) it.next();
            int algId = ((Integer) ht.get("algorithm")).intValue();

            String[] entropy = (String[]) ht.get("entropyInput");
            String nonce = (String) ht.get("nonce");
            byte[] expectedOutput = (byte[]) ht.get("returnedBits");

            // The entropy strings are passed to setParameters before generate, which is the order
            // this test follows.
            DrbgRandom drbgRandom = new DrbgRandom( algId, digest);
            drbgRandom.setParameters(entropy);
            digest.getDigestSize();
            
            // A two-element array whose entries are both null, passed as an input to generate.
            String [] nullString = new String[2];
            
            // The requested length is the digest size times 8; a digest size of 32, for example,
            // gives 256 as the last generate argument.
            int outBytes = digest.getDigestSize() * 8;
            byte[] actualOutput = drbgRandom.generate(nonce, null, true, nullString, null,outBytes);
            if (!Arrays.equals(actualOutput, expectedOutput))
            {                
                ErrorLogger.error("crypto.E-003" , "SGDRBG test error...");
                throw new CryptoException("crypto.E-003" , "SGDRBG test error...");
            }
        }

    }
    
    
    /**
     * Hashes the bytes of testName with each of the eight algorithms and compares each result with
     * its entry in digestVectors.
     */
    public void testDigest() throws CryptoException
    {

        ErrorLogger.info("Digest Algorithm Test start.");
        int[] algorithm = {2210, 2220, 2230, 2240, 2250, 2260, 2270, 2280};
        
        byte[] input = this.testName.getBytes();
        
        // The bound 8 matches the length of the algorithm array; adding an algorithm means
        // changing both.
        for (int index = 0; index < 8; index++)
        {
            Digest digest = new Digest(algorithm[index]);

            byte[] output = digest.digest(input);
            // A missing entry yields null, and Arrays.equals of a non-null output with null is
            // false, so an id without a vector fails the test.
            byte[] compare = (byte[]) this.digestVectors.get(new Integer(algorithm[index]));
            if (!Arrays.equals(output, compare))
            {
                
                String log = "Digest Algorithm Name is " + digest.getAlgorithmName()
                                + "";
                
                ErrorLogger.error("crypto.E-003", log);
                throw new CryptoException("crypto.E-003", log);
            }
        }

        ErrorLogger.info("SGDigest Algorithm Test has completed.");
    }
    
    /**
     * Known-answer test of KcdsaSigner: the output for the stored key, input and length must equal
     * the stored result.
     */
    public void testSigner() throws CryptoException
    {
    	Digest digest = new Digest(2250);
    	KcdsaSigner signer = new KcdsaSigner(digest);
    	
    	byte[] key = (byte[])signerVector.get("key");
    	byte[] input = (byte[])signerVector.get("");
    	// The lookup keys must match those written by loadSignerVector; a missing outLen entry
    	// throws NullPointerException on unboxing.
    	int outLen = ((Integer)signerVector.get("outLen")).intValue();
    	byte[] result = (byte[])signerVector.get("result");
    	
    	byte[] output = signer.sign(key, input, outLen);
    	
        if (!Arrays.equals(output, result))
        {

            String log = "SGSigner test error. Algorithm Name is " + signer.getAlgorithmName() + "";
            ErrorLogger.error("crypto.E-003", log);
            throw new CryptoException("crypto.E-003", log);
        }
    	
    }
    /**
     * Signs and verifies with the RSA pair for two sign types, then signs and verifies with the
     * KCDSA pair; only acceptance of its own signature is checked, not a fixed signature value.
     */
    public void testSignature() throws CryptoException
    {
        byte[] plainText = HexEncoder.decode("");
        
        int[] signType = {
                                 2752,
                                 2751

        };        
        
        SignatureParameters sv = new SignatureParameters();
        Digest digest = new Digest(2240);
        sv.setDigest(digest);
        
        
        // sv is reused and only its sign type changes, so a new SignatureService is built for each
        // type.
        for (int index = 0; index < signType.length; index++)
        {
            sv.setSignType(signType[index]); 
            SignatureService signSvc = new SignatureService(sv);
            
            byte[] signature = signSvc.sign(rsaPrivateKey, plainText);
            boolean result = signSvc.verify(rsaPublicKey, plainText, signature);
            
            if (!result)
            {
                String signTypeName = "";
                
                if (signType[index] == 2752)
                {
                    signTypeName = "RSA_SIGN_TYPE_V15";
                }
                else if (signType[index] == 2751)
                {
                    signTypeName = "RSA_SIGN_TYPE_PSS";
                }
                else
                {
                    signTypeName = "unknown sign type";
                }
                
                String log = "SGSigner test error. Algorithm Name is " + signSvc.algorithmName() +
                                "" + signTypeName + "";
                
                ErrorLogger.error("crypto.E-003", log);
                throw new CryptoException("crypto.E-003", log);
            }
        }
                                    
	    
	    // Reached only after both RSA sign types verify; uses algorithm id 2712 with a new
	    // KcdsaKeyParams and the DSA keys from loadDsaKeys.
	    byte[] text = HexEncoder.decode("");
	    KcdsaKeyParams kp = new KcdsaKeyParams(); 
	    SignatureService signer = new SignatureService(2712, kp);
	    
	    byte[] signature = signer.sign(dsaPrivateKey, text);
	    if (!signer.verify(dsaPublicKey, text,signature))
	    {
	        ErrorLogger.error("crypto.E-003", "KCDSA signature verify error...");
	        throw new CryptoException("crypto.E-003", "KCDSA signature verify error...");
	    }
	    
    }
    /**
     * Holds one cipher known-answer case: an algorithm id, key, iv and plaintext, plus the
     * expected ciphertext for each padding id.
     */
    class CipherTestVector
    {
        private int                          algorithmId = 0;
        private byte[]                       key         = null;
        private byte[]                       iv          = null;
        private byte[]                       plaintext   = null;
        private Hashtable<Integer, byte[]>   vectors     = new Hashtable<Integer, byte[]>();

        
        /**
         * Keeps the given arrays as they are, and the getters below return those same references,
         * so a caller changing an array changes the vector too.
         */
        public CipherTestVector(int algorithmId, byte[] key, byte[] iv, byte[] plaintext)
        {
            this.algorithmId = algorithmId;
            this.key = key;
            this.iv = iv;
            this.plaintext = plaintext;
        }

        /**
         * A padding id that is already present has its ciphertext replaced.
         */
        public void addVector(int padding, byte[] vector)
        {
            this.vectors.put(new Integer(padding), vector);
        }

        public int getAlgorithmId()
        {
            return algorithmId;
        }

        public byte[] getIv()
        {
            return iv;
        }

        public byte[] getKey()
        {
            return key;
        }

        public byte[] getPlaintext()
        {
            return plaintext;
        }

        public Hashtable<Integer, byte[]> getVectors()
        {
            return vectors;
        }
    }

}
