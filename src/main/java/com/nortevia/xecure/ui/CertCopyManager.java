/*
 * Copies user certificates found under external storage into the app. For each certificate it
 * records which steps are done in the private preferences file cert_sdcard_pref, under the keys
 * "cn=" plus subject and "ksw=" plus subject. The public moveCertsIntoApp saves the listener and
 * shows a dialog that cannot be cancelled. Its confirm button runs the copy and tells the listener
 * whether at least one certificate had both steps succeed. isMoveCertsIntoApp reports whether
 * every listed certificate already has both flags, without copying anything.
 */
package com.nortevia.xecure.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;

import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateLoader;
import com.selvetra.ks.KSCertificateManager;
import com.selvetra.ks.KSException;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CertCopyManager {

    private Context context;
    /**
     * Created on the first getInstance call; the context passed then is kept, and later context
     * arguments are ignored.
     */
    private static CertCopyManager instance;

    /**
     * Set by the public moveCertsIntoApp before the dialog is shown, so the click handler can read
     * it.
     */
    private OnCompleteListener listener;

    private CertCopyManager(Context context) {
        this.context = context;
    }

    public static CertCopyManager getInstance(Context context) {
        if (instance == null)
            instance = new CertCopyManager(context);
        return instance;
    }

    /**
     * For each certificate missing either flag, calls saveCertIntoAppData with both flags so steps
     * already done are skipped. Result 0 sets both flags and counts as copied, and -2 sets only
     * the ksw flag. Any other code leaves the flags unset so the next run tries again. Edits are
     * committed once after the loop, including when the loader throws KSException partway through.
     */
    private boolean moveCertsIntoApp() {
        String path = Environment.getExternalStorageDirectory().toString();

        SharedPreferences prefs = context.getSharedPreferences("cert_sdcard_pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        boolean certCopied = false;
        try {
            Vector<KSCertificate> list = KSCertificateLoader.getUserCertificateListWithGpki(path, context);
            for (int i = 0; i < list.size(); i++) {
                KSCertificate cert = (KSCertificate) list.get(i);
                String title = "cn=" + cert.getSubjectName();

                String keyTitle = "ksw=" + cert.getSubjectName();
                boolean titleSaved = prefs.getBoolean(title, false);
                boolean keySaved = prefs.getBoolean(keyTitle, false);
                if (!titleSaved || !keySaved) {
                    int ret = saveCertIntoAppData(cert.getCertByteArray(), cert.getKeyByteArray(), titleSaved, keySaved);
                    if (ret == 0) {
                        ed.putBoolean(title, true);
                        ed.putBoolean(keyTitle, true);
                        certCopied = true;
                    }else if (ret == -2) {
                        ed.putBoolean(keyTitle, true);
                    }
                }
            }
        } catch (KSException e) {
            e.printStackTrace();
        }
        ed.commit();
        return certCopied;
    }

    /**
     * Returns 0 or the import code when the cert step runs, and -1 when the temp folder cannot be
     * made or a write throws. Returns -2 when certSaved is true, so no import happens. Example:
     * certSaved true and keySaved false runs only saveCertAndKeytoApp and returns -2.
     */
    private int saveCertIntoAppData(byte[] cert, byte[] key, boolean certSaved, boolean keySaved) {
        try {
            if (!keySaved) {
                KSCertificateManager.saveCertAndKeytoApp(cert, key, context);
            }
            if (!certSaved) {
                // Cert and key are written as files under filesDir/temp because importCert takes
                // file paths.
                String folderPath = context.getFilesDir() + "/temp";
                String signCertPath = folderPath + "/SignCert.der";
                String signPriPath = folderPath + "/SignPri.key";

                File file = new File(folderPath);
                if (!file.exists()) {
                    boolean result = file.mkdir();

                    XSLog.d(this.getClass().getName() + "::Make directory result : " + result);
                    if (!result) {
                        return -1;
                    }
                }

                File signCertFile = new File(folderPath, "SignCert.der");
                File signPriFile = new File(folderPath, "SignPri.key");

                FileOutputStream fos1 = new FileOutputStream(signCertFile);
                FileOutputStream fos2 = new FileOutputStream(signPriFile);
                fos1.write(cert);
                fos2.write(key);
                fos1.close();
                fos2.close();

                int ret = CertMgr.getInstance().importCert(1401, null, null, null, signCertPath, signPriPath, null, null);

                // Runs whatever importCert returned, so the temp files and folder exist only for
                // the duration of the import.
                signCertFile.delete();
                signPriFile.delete();
                file.delete();

                return ret;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        // 인증서는 이미 앱 내부로 복사되어 있음
        return -2;
    }

    public interface OnCompleteListener {
        void onComplete(boolean hasCertCopied);
    }

    /**
     * Dialog click callbacks run on the main thread, so the copy and the listener call happen
     * there.
     */
    private void showDialog(Activity activity) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(activity);
        alertdialog.setTitle("알림")
                .setMessage("안드로이드 보안정책 변경에 따라 누리 앱 내부저장소로 공동인증서를 이동(복사)합니다.")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        boolean copied = moveCertsIntoApp();
                        listener.onComplete(copied);
                    }
                })
        .setCancelable(false).create().show();
    }

    public void moveCertsIntoApp(Activity activity, OnCompleteListener listener) {
        this.listener = listener;
        showDialog(activity);
    }

    public boolean isMoveCertsIntoApp() {
        String path = Environment.getExternalStorageDirectory().toString();
        SharedPreferences prefs = context.getSharedPreferences("cert_sdcard_pref", Activity.MODE_PRIVATE);

        return checkoutProcess(path, prefs);
    }

    /**
     * Returns false at the first certificate missing either flag. Returns true when every
     * certificate has both flags, when the list is empty, or when the loader throws KSException.
     */
    private boolean checkoutProcess(String path, SharedPreferences prefs) {
        try {
            Vector<KSCertificate> list = KSCertificateLoader.getUserCertificateListWithGpki(path, context);
            for (int i = 0; i < list.size(); i++) {
                KSCertificate cert = (KSCertificate) list.get(i);
                String title = "cn=" + cert.getSubjectName();

                String keyTitle = "ksw=" + cert.getSubjectName();
                boolean titleSaved = prefs.getBoolean(title, false);
                boolean keySaved = prefs.getBoolean(keyTitle, false);

                if (!titleSaved || !keySaved) {
                    return false;
                }
            }
        } catch (KSException e) {
            e.printStackTrace();
        }
        return true;
    }
}
