/*
 * Wraps a block cipher chosen by numeric code or enum with a mode of operation and an optional
 * padding scheme, and encrypts or decrypts whole byte arrays in one call. The constructors map
 * codes to enums, then init builds the block engine, wraps it in a mode engine, and for ECB, CBC
 * and OFB adds a padding scheme sized to the engine's block. Each encrypt or decrypt call first
 * passes that call's key and IV to the shared mode engine, then processes the data. Failures log
 * an error code and throw CryptoException carrying the same code.
 */
package app.crypto;

import app.exception.CryptoException;
import logging.ErrorLogger;
import app.padding.PaddingScheme;
import app.padding.Pkcs7Padding;
import app.padding.ZeroPadding;
import crypto.keys.ByteDataPair;
import selftest.ServiceState;

public final class SymmetricCipher extends ServiceState {
    /**
     * fromCode maps the external codes 2111 to 2115 onto these ciphers and returns null for any
     * other code, which init then turns into error E-251.
     */
    public enum Algorithm {
        SEED(2111),
        ARIA(2112),
        AES(2113),
        LEA(2114),
        DES(2115);

        private int code;

        Algorithm(int code) {
            this.code = code;
        }

        public static Algorithm fromCode(int code) {
            switch (code) {
                case 2111: return SEED;
                case 2112: return ARIA;
                case 2113: return AES;
                case 2114: return LEA;
                case 2115: return DES;
                default: return null;
            }
        }
    }

    /**
     * Unlike Algorithm.fromCode, an unknown mode code falls back to ECB rather than null, so a bad
     * mode code never raises an error.
     */
    public enum Mode {
        ECB, CBC, CFB, OFB, CTR;

        public static Mode fromCode(int code) {
            switch (code) {
                case 2121: return ECB;
                case 2122: return CBC;
                case 2123: return CFB;
                case 2124: return OFB;
                case 2125: return CTR;
                default: return ECB;
            }
        }
    }

    /**
     * fromCode yields ZERO for 2131, PKCS7 for 2132 and NONE for anything else, so PKCS5 can only
     * be chosen through the enum-based constructor.
     */
    public enum Padding {
        NONE, ZERO, PKCS5, PKCS7;

        public static Padding fromCode(int code) {
            switch (code) {
                case 2131: return ZERO;
                case 2132: return PKCS7;
                default: return NONE;
            }
        }
    }

    private Algorithm algorithm;
    private BlockEngine engine = null;
    private ModeEngine modeEngine = null;
    private PaddingScheme paddingScheme = null;

    /**
     * Uses ECB mode (2121) with PKCS7 padding (2132) and a feedback segment size of 0.
     */
    public SymmetricCipher(int alg) throws CryptoException {
        this(alg, 2121, 2132, 0);
    }

    /**
     * Each code goes through its enum's fromCode; an unknown algorithm code arrives in init as
     * null and fails with E-251.
     */
    public SymmetricCipher(int alg, int mode, int pad, int feedbackSegSize) throws CryptoException {
        init(Algorithm.fromCode(alg), Mode.fromCode(mode), Padding.fromCode(pad), feedbackSegSize);
    }

    public SymmetricCipher(Algorithm alg, Mode mode, Padding pad, int feedbackSegSize) throws CryptoException {
        this.algorithm = alg;
        init(alg, mode, pad, feedbackSegSize);
    }

    /**
     * The null check must come first, because a switch on a null enum throws NullPointerException
     * instead of the mapped CryptoException.
     */
    private void init(Algorithm alg, Mode mode, Padding pad, int feedbackSegSize) throws CryptoException {
        if (alg == null) {
            ErrorLogger.log("crypto.E-251", true);
            throw new CryptoException("crypto.E-251");
        }
        switch (alg) {
            case SEED:
                engine = new SeedEngine(); break;
            case ARIA:
                engine = new AriaEngine(); break;
            case AES:
                engine = new AesEngine(); break;
            case LEA:
                engine = new LeaEngine(); break;
            case DES:
                engine = new DesEngine(new DesKeyCore()); break;
            default:
                ErrorLogger.log("crypto.E-251", true);
                throw new CryptoException("crypto.E-251");
        }

        switch (mode) {
            case ECB:
                modeEngine = new EcbMode(engine); break;
            case CBC:
                modeEngine = new CbcMode(engine); break;
            case CFB:
                // CFB is the one mode here that rejects a segment size of zero or less, failing
                // with E-256.
                if (feedbackSegSize <= 0) {
                    ErrorLogger.log("crypto.E-256", true);
                    throw new CryptoException("crypto.E-256");
                }
                modeEngine = new CfbMode(engine, feedbackSegSize); break;
            case OFB:
                modeEngine = new OfbMode(engine, feedbackSegSize); break;
            case CTR:
                modeEngine = new CtrMode(engine); break;
            default:
                ErrorLogger.log("crypto.E-252", true);
                throw new CryptoException("crypto.E-252");
        }

        // CFB and CTR never get a padding scheme, so for them paddingScheme stays null and the
        // output has the same length as the input.
        if (mode == Mode.ECB || mode == Mode.CBC || mode == Mode.OFB) {
            switch (pad) {
                case NONE: break;
                case ZERO:
                    // The padding block size comes from the engine, so padded data always ends on
                    // one of that cipher's block boundaries.
                    paddingScheme = new ZeroPadding(engine.getBlockSize());
                    break;
                case PKCS5:
                case PKCS7:
                    paddingScheme = new Pkcs7Padding(engine.getBlockSize());
                    break;
                default:
                    ErrorLogger.log("crypto.E-253", true);
                    throw new CryptoException("crypto.E-253");
            }
        }
    }

    public byte[] decrypt(byte[] encData, byte[] symKey) throws CryptoException {
        return decrypt(encData, symKey, null);
    }

    /**
     * Fails with E-002 when the inherited isModeValid check reports false, before any key material
     * reaches the mode engine.
     */
    public byte[] decrypt(byte[] encData, byte[] symKey, byte[] symInitVec) throws CryptoException {
        if (!isModeValid()) {
            ErrorLogger.log("crypto.E-002", true);
            throw new CryptoException("crypto.E-002");
        }
        ByteDataPair params = new ByteDataPair(symKey, symInitVec);
        modeEngine.init(params);
        // The buffer has the ciphertext's length; when a padding scheme exists, unpad then returns
        // the shorter plaintext.
        byte[] output = new byte[encData.length];
        modeEngine.decrypt(encData, output);
        if (modeEngine instanceof EcbMode || modeEngine instanceof CbcMode) {
            // no mode-specific handling
        }
        if (paddingScheme != null) {
            output = paddingScheme.unpad(output);
        }
        return output;
    }

    public byte[] encrypt(byte[] plainData, byte[] symKey) throws CryptoException {
        return encrypt(plainData, symKey, null);
    }

    /**
     * Fails with E-002 when the inherited isModeValid check reports false, then gives this call's
     * key and IV to the mode engine.
     */
    public byte[] encrypt(byte[] plainData, byte[] symKey, byte[] symInitVec) throws CryptoException {
        if (!isModeValid()) {
            ErrorLogger.log("crypto.E-002", true);
            throw new CryptoException("crypto.E-002");
        }
        ByteDataPair params = new ByteDataPair(symKey, symInitVec);
        modeEngine.init(params);
        if (modeEngine instanceof EcbMode || modeEngine instanceof CbcMode) {
            // no mode-specific handling
        }
        // Padding runs before the output buffer is sized. For example, 20 bytes with a 16-byte
        // block under PKCS7 become 32 bytes, and the buffer matches that.
        if (paddingScheme != null) {
            plainData = paddingScheme.pad(plainData);
        }
        byte[] output = new byte[plainData.length];
        modeEngine.encrypt(plainData, output);
        return output;
    }

    /**
     * Reports the name held by the mode engine built in init.
     */
    public String algorithmName() {
        return modeEngine.getAlgorithmName();
    }
}
