/*
 * Derives a fixed-length byte sequence from three passwords. Their bytes in the configured charset
 * are concatenated with PatternConfig's default bytes and hashed with CryptoUtil.sha256. The hash
 * is then filtered into up to PatternConfig.getDotTotal() distinct nonzero bytes, and any
 * remaining slots are left as zeros.
 */
package app.pattern;

import app.keystore.KeyStoreWrapper;
import app.crypto.CryptoUtil;
import app.charset.CharsetHolder;
import report.ErrorReporter;
import app.task.BaseTask;
import app.task.TaskCallback;
import error.CryptoAlgorithmException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class KeyDeriveTask extends BaseTask<byte[]> {

    /**
     * Kept as strings until execute encodes them; clear sets only passwordA and passwordB to null
     * before delegating to the base class.
     */
    private String passwordA;
    private String passwordB;
    private String passwordC;

    public KeyDeriveTask(String passwordInput1, String passwordInput2, String passwordInput3,
                         TaskCallback<byte[]> callback) {

        // Inicializa a classe base.
        super(callback);

        // Inicializa com os parâmetros recebidos.
        this.passwordA = passwordInput1;
        this.passwordB = passwordInput2;
        this.passwordC = passwordInput3;
    }

    @Override
    public void clear(){
        passwordA = null;
        passwordB = null;
        super.clear();
    }

    @Override
    public byte[] execute()
            throws Exception {

        // If clear ran first, passwordA is null and getBytes throws NullPointerException, which
        // this catch does not handle. An unknown charset name is reported and rethrown as
        // CryptoAlgorithmException.
        try {
            // Converte as senhas para bytes.
            byte[] pwA = passwordA.getBytes(CharsetHolder.getCharsetName());
            byte[] pwB =  passwordB.getBytes(CharsetHolder.getCharsetName());
            byte[] pwC =  passwordC.getBytes(CharsetHolder.getCharsetName());

            // The concatenation order is A, B, C, then the default bytes; reordering it changes
            // every derived result.
            int iPwCombiLength = pwA.length + pwB.length + pwC.length +
                    PatternConfig.copyDefaultBytes().length;
            byte[] iPwCombined = new byte[iPwCombiLength];
            System.arraycopy(pwA, 0, iPwCombined, 0, pwA.length);
            System.arraycopy(pwB, 0, iPwCombined, pwA.length, pwB.length);
            System.arraycopy(pwC, 0, iPwCombined, pwA.length + pwB.length, pwC.length);
            System.arraycopy(PatternConfig.copyDefaultBytes(), 0, iPwCombined, pwA.length + pwB.length + pwC.length,
                    PatternConfig.copyDefaultBytes().length);

            // Hasheia a senha combinada.
            byte[] iPwHashed = CryptoUtil.sha256(iPwCombined);

            // Constrói a senha privada final a partir dos deslocamentos, evitando repetição de caracteres.
            byte[] pwCombined = new byte[PatternConfig.getDotTotal()];
            Arrays.fill(pwCombined, (byte) 0);
            int totalDisplacement = 0;

            // Hash bytes are read in order as signed values, and the first distinct nonzero ones
            // fill pwCombined. Example with getDotTotal() of 3 and a hash starting 5, 0, 5, -10,
            // 7: 0 is skipped and the second 5 is a repeat, giving [5, -10, 7].
            for (byte displacement : iPwHashed) {
                if (displacement == 0) {
                    // Não usa zero como deslocamento.
                    continue;
                }

                // Despite its name, this flag stays true only when the byte is not yet in
                // pwCombined; unfilled zero slots never match, because zero bytes were skipped
                // above.
                boolean isRepeatedDisplacement = true;
                for (byte existingDisplacement : pwCombined) {
                    if (Byte.valueOf(existingDisplacement).equals(displacement)) {
                        isRepeatedDisplacement = false;
                        break;
                    }
                }

                if (isRepeatedDisplacement) {

                    pwCombined[totalDisplacement] = displacement;

                    totalDisplacement += 1;

                    // Stops once every slot is filled, so totalDisplacement never indexes past the
                    // array.
                    if (totalDisplacement == PatternConfig.getDotTotal()) {
                        break;
                    }
                }
            }

            // Se não tiver deslocamentos suficientes para construir a senha, completa com zeros.
            if (totalDisplacement < PatternConfig.getDotTotal()) {
                // With too few distinct nonzero bytes, the tail stays zero, so zeros mark unused
                // positions.
                for (int index = totalDisplacement; index < PatternConfig.getDotTotal(); index++) {
                    pwCombined[index] = 0;
                }
            }

            // Zera os bytes do hash.
            Arrays.fill(iPwHashed, (byte) 0);

            return pwCombined;

        } catch (UnsupportedEncodingException e) {

            // Reporta um possível erro crítico que foi interceptado.
            ErrorReporter.getInstance().report(
                    VerificationException.xorDecode(""), e);

            // Dispara a exceção tratada com mensagem customizada.
            throw new CryptoAlgorithmException(KeyStoreWrapper.unscrambleString("") +
                    CharsetHolder.getCharsetName() + VerificationException.xorDecode("") + e.getMessage());
        }
    }
}
