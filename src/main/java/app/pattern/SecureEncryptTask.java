package app.pattern;

import android.content.Context;

import app.codec.HexCodec;
import app.charset.CharsetHolder;
import report.ErrorReporter;
import app.securestore.SecureKeyStore;
import cryptoconfig.CipherConfig;
import app.crypto.CryptoUtil;
import app.task.BaseTask;
import app.task.TaskCallback;
import error.CryptoAlgorithmException;
import errors.InvalidParameterException;
import app.exception.CryptoException;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecureEncryptTask extends BaseTask<byte[]> {

    // Keystore para armazenamento da chave criptografada.
    private SecureKeyStore keyStore;

    // Senhas e chaves.
    private byte[] firstInput;
    private byte[] secondInput;
    private String keyId;
    private String baseAlias;

    // Configurações.
    private Context context;
    private String mode;

    public SecureEncryptTask(Context ctx, String opMode, String idKeyStore,
                             byte[] passwordInput1, byte[] passwordInput2, TaskCallback<byte[]> callback) {

        // Inicializa a classe base.
        super(callback);

        // Passa o contexto do aplicativo.
        context = ctx;

        // Captura o modo de operação.
        mode = opMode;

        // Identificador da chave única.
        keyId = idKeyStore;

        // Constrói o apelido base da chave.
        baseAlias = mode +
                PatternActivityLauncher.unscramble("") +
                idKeyStore;

        // Chave derivada das senhas concatenadas.
        firstInput = new byte[passwordInput1.length];
        System.arraycopy(passwordInput1, 0,
                firstInput, 0, passwordInput1.length);

        // Senha atual.
        secondInput = new byte[passwordInput2.length];
        System.arraycopy(passwordInput2, 0,
                secondInput, 0, passwordInput2.length);
    }

    @Override
    public void setParams(HashMap hmKeyStore){
        keyStore = ((SecureKeyStore) hmKeyStore.get(PatternActivityLauncher.unscramble("")));
    }

    @Override
    public void clear() {
        keyStore = null;
        context = null;
        baseAlias = null;
        if(firstInput != null) {
            Arrays.fill(firstInput, (byte) 0);
        }
        if(secondInput != null) {
            Arrays.fill(secondInput, (byte) 0);
        }
        mode = null;
        keyId = null;
        super.clear();
    }

    @Override
    public byte[] execute() throws
            InvalidParameterException, CryptoAlgorithmException, CryptoException {

        // Constrói o array bidimensional.
        byte[][] iInput = new byte[2][];
        iInput[0] = new byte[firstInput.length];
        iInput[1] = new byte[secondInput.length];
        System.arraycopy(firstInput, 0, iInput[0], 0, firstInput.length);
        System.arraycopy(secondInput, 0, iInput[1], 0, secondInput.length);

        // Verifica o modo de operação.
        boolean isLongMode = PatternActivityLauncher.unscramble("").equals(this.mode);

        // Texto de autenticação.
        String iAuthContent = "";

        if (isLongMode) {

            // Combina as duas senhas e obtém um token.
            byte[] iToken = KeyDerivation.buildLongToken(iInput);

            // Constrói a chave derivada a partir da senha combinada.
            SecretKeySpec iPrivateKey = new SecretKeySpec(iToken, CipherConfig.getKeyAlgorithm());

            // Gera o texto de autenticação.
            SecureRandom rnd = new SecureRandom();
            for (int i = 0; i < 8; i ++) {
                iAuthContent += rnd.nextInt(10);
            }

            DebugLog.log(PatternActivityLauncher.unscramble("") + PatternActivityLauncher.unscramble(""));

            try {
                // Criptografa o texto de autenticação com a chave derivada das duas senhas.
                byte[] iAuthSecret = CryptoUtil.encryptAes(
                        iPrivateKey, iAuthContent.getBytes(CharsetHolder.getCharsetName()));

                // Gera a chave no Android Keystore.
                SecretKey iReferKey = keyStore.createKey(
                        context, baseAlias, PatternActivityLauncher.unscramble(""));

                // Criptografa o texto de verificação com a chave do Android Keystore.
                byte[] iEncAuthSecret = CryptoUtil.encryptAes(iReferKey, iAuthSecret);

                // Armazena o segredo criptografado para acesso posterior.
                String iAliasAuth = baseAlias +
                        PatternActivityLauncher.unscramble("");

                keyStore.storeValue(iAliasAuth, HexCodec.encode(iEncAuthSecret));

                String iToStore = HexCodec.encode(iEncAuthSecret);
                DebugLog.log(PatternActivityLauncher.unscramble("") + baseAlias + PatternActivityLauncher.unscramble("") + PatternActivityLauncher.unscramble("") + iToStore + PatternActivityLauncher.unscramble(""));

                // Criptografa a senha atual com a chave derivada e com a chave do Android Keystore.
                byte[] iRefKey = CryptoUtil.encryptAes(
                        iReferKey, CryptoUtil.encryptAes(iPrivateKey, secondInput));

                // Armazena a chave para acesso posterior.
                keyStore.storeValue(baseAlias +
                        PatternActivityLauncher.unscramble(""),
                        HexCodec.encode(iRefKey));

                DebugLog.log(PatternActivityLauncher.unscramble("") + PatternActivityLauncher.unscramble(""));

                String iStore = HexCodec.encode(iRefKey);

                DebugLog.log(PatternActivityLauncher.unscramble("") +
                        baseAlias +
                        PatternActivityLauncher.unscramble("") + PatternActivityLauncher.unscramble("") + iStore + PatternActivityLauncher.unscramble("")
                );

                // Deriva a chave privada.
                // Atenção: iAuthContent tem garantidamente 8 bytes.
                return KeyDerivation.deriveKeyBytes(
                        context, iAuthContent, secondInput);

            } catch (UnsupportedEncodingException iCharsetEx) {

                // Reporta um possível erro crítico que foi interceptado.
                ErrorReporter.getInstance().report(
                        PatternActivityLauncher.unscramble(""), iCharsetEx);

                // Dispara a exceção tratada com mensagem customizada.
                throw new CryptoAlgorithmException(PatternActivityLauncher.unscramble("") + iCharsetEx.getMessage());
            }
        }

        try {
            String iAuthPw = new String(KeyDerivation.buildShortToken(iInput), CharsetHolder.getCharsetName());

            // Remove a chave única, se está presente.
            if(keyStore.hasEntry(keyId, iAuthPw)) {
                DebugLog.log(PatternActivityLauncher.unscramble("") +
                            keyId +
                            PatternActivityLauncher.unscramble("") + keyId + PatternActivityLauncher.unscramble("") +
                            PatternActivityLauncher.unscramble("") + keyId + PatternActivityLauncher.unscramble("")
                );

                // Remove a chave única do Keystore.
                keyStore.remove(keyId);
            }

            // Combina as duas senhas e obtém um token.
            byte[] iToken = KeyDerivation.buildLongToken(iInput);

            // Constrói a chave derivada a partir da senha combinada.
            SecretKeySpec iPrivateKey = new SecretKeySpec(iToken, CipherConfig.getKeyAlgorithm());

            // Gera o texto de autenticação.
            SecureRandom rnd = new SecureRandom();
            for (int i = 0; i < 8; i ++) {
                iAuthContent += rnd.nextInt(10);
            }

            DebugLog.log(PatternActivityLauncher.unscramble("") + PatternActivityLauncher.unscramble(""));

            // Criptografa o texto de autenticação com a chave derivada das duas senhas.
            byte[] iAuthSecret = CryptoUtil.encryptAes(
                    iPrivateKey, iAuthContent.getBytes(CharsetHolder.getCharsetName()));

            // Gera a chave no Android Keystore.
            SecretKey iReferKey = keyStore.createKey(
                    context, baseAlias, PatternActivityLauncher.unscramble(""));

            // Criptografa o texto de verificação com a chave do Android Keystore.
            byte[] iEncAuthSecret = CryptoUtil.encryptAes(iReferKey, iAuthSecret);

            // Armazena o segredo criptografado para acesso posterior.
            String iAliasAuth = baseAlias +
                    PatternActivityLauncher.unscramble("");

            keyStore.storeValue(iAliasAuth, HexCodec.encode(iEncAuthSecret));

            String iToStore = HexCodec.encode(iEncAuthSecret);
            ErrorReporter.getInstance().log(PatternActivityLauncher.unscramble("") + baseAlias + PatternActivityLauncher.unscramble("") + PatternActivityLauncher.unscramble("") + iToStore + PatternActivityLauncher.unscramble(""));

            // Criptografa a senha atual com a chave derivada e com a chave do Android Keystore.
            byte[] iRefKey = CryptoUtil.encryptAes(
                    iReferKey, CryptoUtil.encryptAes(iPrivateKey, secondInput));

            // Armazena a chave para acesso posterior.
            keyStore.storeValue(baseAlias +
                    PatternActivityLauncher.unscramble(""),
                    HexCodec.encode(iRefKey));

            DebugLog.log(PatternActivityLauncher.unscramble("") + PatternActivityLauncher.unscramble(""));

            String iStore = HexCodec.encode(iRefKey);

            DebugLog.log(PatternActivityLauncher.unscramble("") +
                    baseAlias +
                    PatternActivityLauncher.unscramble("") + PatternActivityLauncher.unscramble("") + iStore + PatternActivityLauncher.unscramble("")
            );

            // Deriva a chave privada.
            return KeyDerivation.deriveKeyBytes(
                    context, iAuthContent, secondInput);

        } catch (UnsupportedEncodingException iCharsetEx) {

            // Reporta um possível erro crítico que foi interceptado.
            ErrorReporter.getInstance().report(
                    PatternActivityLauncher.unscramble(""), iCharsetEx);

            // Dispara a exceção tratada com mensagem customizada.
            throw new CryptoAlgorithmException(PatternActivityLauncher.unscramble("") + iCharsetEx.getMessage());
        }
    }
}
