package app.pattern;

import android.content.Context;

import app.codec.HexCodec;
import app.charset.CharsetHolder;
import report.ErrorReporter;
import app.securestore.SecureKeyStore;
import cryptoconfig.CipherConfig;
import app.exception.CryptoException;
import app.crypto.CryptoUtil;
import app.task.BaseTask;
import app.task.TaskCallback;
import error.CryptoAlgorithmException;
import errors.InvalidParameterException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SecureDecryptTask extends BaseTask<byte[]> {

    // Keystore para armazenamento da chave criptografada.
    private SecureKeyStore keyStore;

    // Senhas e chaves.
    private byte[] firstInput;
    private byte[] secondInput;
    private String objectAlias;
    private String keyAlias;
    private String baseAlias;

    // Configurações.
    private Context context;
    private String mode;
    private boolean removeKeyOnError = false;

    public SecureDecryptTask(Context ctx, String opMode, String keyAlias,
                             String objFile, byte[] passwordInput1, byte[] passwordInput2,
                             boolean removeKey, TaskCallback<byte[]> callback) {

        // Inicializa a classe base.
        super(callback);

        // Passa o contexto do aplicativo.
        context = ctx;

        // Captura o modo de operação.
        mode = opMode;

        // Constrói o apelido do objeto conforme tipo de operação.
        objectAlias = keyAlias +
                PatternActivityLauncher.unscramble("") +
                objFile;

        // Constrói o apelido base da chave.
        baseAlias = mode +
                DeviceIdentity.decodeString("") +
                keyAlias +
                PatternActivityLauncher.unscramble("") +
                objFile;

        this.keyAlias = keyAlias;

        // Chave derivada das senhas concatenadas.
        firstInput = new byte[passwordInput1.length];
        System.arraycopy(passwordInput1, 0,
                firstInput, 0, passwordInput1.length);

        // Senha atual.
        secondInput = new byte[passwordInput2.length];
        System.arraycopy(passwordInput2, 0,
                secondInput, 0, passwordInput2.length);

        removeKeyOnError = removeKey;
    }

    @Override
    public void setParams(HashMap hmKeyStore){
        keyStore = ((SecureKeyStore) hmKeyStore.get(DeviceIdentity.decodeString("")));
    }

    @Override
    public void clear(){
        keyStore = null;
        baseAlias = null;
        keyAlias = null;
        if(firstInput != null){
            Arrays.fill(firstInput,(byte)0);
        }
        if(secondInput != null){
            Arrays.fill(secondInput,(byte)0);
        }
        context = null;
        mode = null;
        objectAlias = null;
        super.clear();
    }

    @Override
    public byte[] execute()
            throws InvalidParameterException, CryptoAlgorithmException, CryptoException, VerificationException,
            MismatchException {

        // Constrói o array bidimensional.
        byte[][] iInput = new byte[2][];
        iInput[0] = new byte[firstInput.length];
        iInput[1] = new byte[secondInput.length];
        System.arraycopy(firstInput, 0, iInput[0], 0, firstInput.length);
        System.arraycopy(secondInput, 0, iInput[1], 0, secondInput.length);

        // Verifica o modo de operação.
        if (DeviceIdentity.decodeString("").equals(mode)) {

            // Monta o apelido usado na mensagem de erro.
            String lKeyB = baseAlias +
                    PatternActivityLauncher.unscramble("") +
                    DeviceIdentity.decodeString("");

            boolean isAuthenticated = keyStore.hasEntry(
                    baseAlias, PatternActivityLauncher.unscramble(""));

            if (!isAuthenticated) {

                // Entrada não encontrada no Keystore.
                // Dispara a exceção de verificação.
                throw new VerificationException(DeviceIdentity.decodeString("") + lKeyB + PatternActivityLauncher.unscramble(""));
            }
            else {

                // Precisa derivar a chave privada com base em duas senhas.

                // Combina as duas senhas e obtém um token.
                byte[] iToken = KeyDerivation.buildLongToken(iInput);

                // Constrói a chave derivada a partir da senha combinada.
                SecretKeySpec iPrivateKey = new SecretKeySpec(iToken, CipherConfig.getKeyAlgorithm());

                // Obtém a chave do Android Keystore a partir do apelido armazenado.
                SecretKey iReferKey = keyStore.getKey(
                        baseAlias, DeviceIdentity.decodeString(""));

                // Localiza o apelido da chave de autenticação.
                String iAliasAuth = baseAlias +
                        PatternActivityLauncher.unscramble("");

                // Carrega a chave de autenticação do Keystore.
                String iEncAuthKeyEnc = keyStore.readValue(iAliasAuth);
                byte[] iEncAuthKey = HexCodec.decode(iEncAuthKeyEnc);

                DebugLog.log(DeviceIdentity.decodeString("") +
                        baseAlias +
                        PatternActivityLauncher.unscramble("") +
                        DeviceIdentity.decodeString("") + iEncAuthKeyEnc +
                        PatternActivityLauncher.unscramble(""));

                try {
                    // Descriptografa a chave de autenticação.
                    byte[] iPreRefKey = CryptoUtil.decryptAes(iReferKey, iEncAuthKey);
                    byte[] iDecAuthKey = CryptoUtil.decryptAes(iPrivateKey, iPreRefKey);

                    String decAuthKeyC = new String(iDecAuthKey, CharsetHolder.getCharsetName());

                    DebugLog.log(DeviceIdentity.decodeString("") +
                            PatternActivityLauncher.unscramble(""));

                    // Localiza o apelido da chave usada na comparação.
                    String iAliasCompare = baseAlias +
                            DeviceIdentity.decodeString("");

                    // Carrega o valor da chave de apoio do Keystore para comparação.
                    String iEncCompareKeyEnc = keyStore.readValue(iAliasCompare);
                    byte[] iEncCompareKey = HexCodec.decode(iEncCompareKeyEnc);

                    DebugLog.log(PatternActivityLauncher.unscramble("") +
                            baseAlias +
                            DeviceIdentity.decodeString("") +
                            PatternActivityLauncher.unscramble("") + iEncCompareKeyEnc +
                            DeviceIdentity.decodeString("")
                    );

                    // Descriptografa a chave de apoio.
                    byte[] iPreCompareKey = CryptoUtil.decryptAes(iReferKey, iEncCompareKey);
                    byte[] iDecCompareKey = CryptoUtil.decryptAes(iPrivateKey, iPreCompareKey);

                    DebugLog.log(PatternActivityLauncher.unscramble("") + DeviceIdentity.decodeString(""));

                    DebugLog.log(PatternActivityLauncher.unscramble("") + DeviceIdentity.decodeString(""));

                    // Compara chaves.
                    if (Arrays.equals(secondInput, iDecCompareKey)) {

                        // Deriva a chave de criptografia e retorna.
                        return KeyDerivation.deriveKeyBytes(
                                context, decAuthKeyC, secondInput);
                    } else {
                        // Dispara a exceção tratada.
                        throw new MismatchException(
                                PatternActivityLauncher.unscramble(""));
                    }
                }
                catch (CryptoException iCryptEx) {
                    // Dispara a exceção tratada.
                    throw new MismatchException(
                            DeviceIdentity.decodeString(""));
                }
                catch (UnsupportedEncodingException iCharsetEx) {

                    // Verifica se deve remover a chave.
                    if (removeKeyOnError) {
                        // Remove a chave.
                        keyStore.remove(baseAlias);
                    }

                    // Reporta um possível erro crítico que foi interceptado.
                    ErrorReporter.getInstance().report(
                            PatternActivityLauncher.unscramble(""), iCharsetEx);

                    // Dispara a exceção tratada com mensagem customizada.
                    throw new CryptoAlgorithmException(DeviceIdentity.decodeString("") + iCharsetEx.getMessage());
                }
                catch (Exception iEx) {
                    // Verifica se deve remover a chave.
                    if (removeKeyOnError) {
                        // Remove a chave.
                        keyStore.remove(baseAlias);
                    }

                    // Lança a exceção para quem chamou.
                    throw iEx;
                }
            }
        }
        else{

            // Precisa derivar a chave privada com base na senha combinada.
            // Localiza se o apelido da chave está contindo na flag como chave única.
            boolean iIsReplicatedKey = false;
            try {
                String iShortToken = new String(KeyDerivation.buildShortToken(iInput), CharsetHolder.getCharsetName());
                iIsReplicatedKey = keyStore.hasEntry(this.objectAlias, iShortToken);

                if (iIsReplicatedKey) {

                    DebugLog.log(PatternActivityLauncher.unscramble("") +
                            this.objectAlias +
                            DeviceIdentity.decodeString("") +
                            this.objectAlias +
                            PatternActivityLauncher.unscramble("") +
                            DeviceIdentity.decodeString("")
                    );

                    // Carrega a chave privada do Android Keystore a partir do apelido armazenado.
                    // É a chave que foi usada para criptografar tudo anteriormente.
                    SecretKey iPriKey = keyStore.getKey(
                            this.objectAlias, iShortToken);

                    // Localiza o apelido da chave armazenada.
                    String lKeyA = objectAlias +
                            PatternActivityLauncher.unscramble("");

                    // Executa a descriptografia.
                    return CryptoUtil.decryptAes(iPriKey, HexCodec.decode(keyStore.readValue(lKeyA)));
                }

                DebugLog.log(DeviceIdentity.decodeString("") +
                        this.objectAlias +
                        PatternActivityLauncher.unscramble("") +
                        DeviceIdentity.decodeString(""));

                // Localiza se o apelido da chave está contindo na flag de chave agregada.
                String lKeyA = baseAlias +
                        PatternActivityLauncher.unscramble("") +
                        DeviceIdentity.decodeString("");

                boolean isAuthenticated = keyStore.hasEntry(
                        baseAlias, PatternActivityLauncher.unscramble(""));

                if (!isAuthenticated) {

                    // Entrada não encontrada no Keystore.
                    // Dispara a exceção de verificação.
                    throw new VerificationException(DeviceIdentity.decodeString("") + lKeyA + PatternActivityLauncher.unscramble(""));
                } else {

                    // Precisa derivar a chave privada com base em duas senhas.

                    // Combina as duas senhas e obtém um token.
                    byte[] iToken = KeyDerivation.buildLongToken(iInput);

                    // Constrói a chave derivada a partir da senha combinada.
                    SecretKeySpec iPrivateKey = new SecretKeySpec(iToken, CipherConfig.getKeyAlgorithm());

                    // Obtém a chave do Android Keystore a partir do apelido armazenado.
                    SecretKey iReferKey = keyStore.getKey(
                            baseAlias, DeviceIdentity.decodeString(""));

                    // Localiza o apelido da chave de autenticação.
                    String iAliasAuth = baseAlias +
                            PatternActivityLauncher.unscramble("");

                    // Carrega a chave de autenticação do Keystore.
                    String iEncAuthKeyEnc = keyStore.readValue(iAliasAuth);
                    byte[] iEncAuthKey = HexCodec.decode(iEncAuthKeyEnc);

                    DebugLog.log(DeviceIdentity.decodeString("") +
                            baseAlias +
                            PatternActivityLauncher.unscramble("") +
                            DeviceIdentity.decodeString("") + iEncAuthKeyEnc +
                            PatternActivityLauncher.unscramble(""));

                    try {
                        // Descriptografa a chave de autenticação.
                        byte[] iPreRefKey = CryptoUtil.decryptAes(iReferKey, iEncAuthKey);
                        byte[] iDecAuthKey = CryptoUtil.decryptAes(iPrivateKey, iPreRefKey);

                        String decAuthKeyC = new String(iDecAuthKey, CharsetHolder.getCharsetName());

                        DebugLog.log(DeviceIdentity.decodeString("") +
                                PatternActivityLauncher.unscramble(""));

                        // Localiza o apelido da chave usada na comparação.
                        String iAliasCompare = baseAlias +
                                DeviceIdentity.decodeString("");

                        // Carrega o valor da chave de apoio do Keystore para comparação.
                        String iEncCompareKeyEnc = keyStore.readValue(iAliasCompare);
                        byte[] iEncCompareKey = HexCodec.decode(iEncCompareKeyEnc);

                        DebugLog.log(PatternActivityLauncher.unscramble("") +
                                baseAlias +
                                DeviceIdentity.decodeString("") +
                                PatternActivityLauncher.unscramble("") + iEncCompareKeyEnc +
                                DeviceIdentity.decodeString("")
                        );

                        // Descriptografa a chave de apoio.
                        byte[] iPreCompareKey = CryptoUtil.decryptAes(iReferKey, iEncCompareKey);
                        byte[] iDecCompareKey = CryptoUtil.decryptAes(iPrivateKey, iPreCompareKey);

                        DebugLog.log(PatternActivityLauncher.unscramble("") + DeviceIdentity.decodeString(""));

                        DebugLog.log(PatternActivityLauncher.unscramble("") + DeviceIdentity.decodeString(""));

                        // Compara chaves.
                        if (Arrays.equals(secondInput, iDecCompareKey)) {

                            // Deriva a chave de criptografia e retorna.
                            return KeyDerivation.deriveKeyBytes(
                                    context, decAuthKeyC, secondInput);
                        } else {

                            // Dispara a exceção tratada.
                            throw new MismatchException(
                                    PatternActivityLauncher.unscramble(""));

                        }
                    } catch (CryptoException iCryptEx) {

                        // Dispara a exceção tratada.
                        throw new MismatchException(
                                DeviceIdentity.decodeString(""));
                    }
                }

            } catch (UnsupportedEncodingException iCharsetEx) {

                // Verifica se deve remover a chave.
                if (removeKeyOnError) {

                    // Verifica se a chave está replicada.
                    if (iIsReplicatedKey) {

                        // Remove a chave única.
                        keyStore.remove(this.objectAlias);

                    } else {

                        // Remove a chave agregada.
                        keyStore.remove(baseAlias);
                    }
                }

                // Reporta um possível erro crítico que foi interceptado.
                ErrorReporter.getInstance().report(
                        PatternActivityLauncher.unscramble(""), iCharsetEx);

                // Dispara a exceção tratada com mensagem customizada.
                throw new CryptoAlgorithmException(DeviceIdentity.decodeString("") + iCharsetEx.getMessage());
            } catch (Exception iEx) {
                // Verifica se deve remover a chave.
                if (removeKeyOnError) {

                    // Verifica se a chave está replicada.
                    if (iIsReplicatedKey) {

                        // Remove a chave única.
                        keyStore.remove(this.objectAlias);

                    } else {

                        // Remove a chave agregada.
                        keyStore.remove(baseAlias);
                    }
                }

                // Lança a exceção para quem chamou.
                throw iEx;
            }
        }
    }
}
