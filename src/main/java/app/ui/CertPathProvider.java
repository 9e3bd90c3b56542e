/*
 * A process-wide static holder for one KSCertificate, null until setCertificate stores it; each
 * set replaces the previous value.
 */
package app.ui;

import com.selvetra.ks.KSCertificate;

public class CertPathProvider {
    private static KSCertificate certificate = null;

    public static KSCertificate getCertificate() {
        return certificate;
    }

    public static void setCertificate(KSCertificate certificatePath) {
        CertPathProvider.certificate = certificatePath;
    }
}
