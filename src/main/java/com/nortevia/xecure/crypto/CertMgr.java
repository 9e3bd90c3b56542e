/*
 * Gives callers one shared instance through which they reach the native certificate functions of
 * CoreWrapper. Nearly every method passes its arguments straight through and returns the core's
 * result code or string. Where a method has both a String-password form and a byte[]-password
 * form, the String form turns the passwords into byte arrays, calls the byte[] form, and then
 * hands those arrays to XUtil.resetByteArray. Overloads that take a KDF salt instead pass the
 * passwords to the core's WithKDF functions as Strings. The only state is the media ID and subject
 * DN recorded by exportRawCert, which the getExportRaw methods read, so exportRawCert must be
 * called before them.
 */
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XUtil;

import java.util.ArrayList;

public class CertMgr
{
    /**
     * Lazily created single instance; volatile so a thread that sees it non-null in getInstance's
     * unlocked check also sees a fully constructed object.
     */
    private volatile static CertMgr mUniqueCertMgrInstance = null;

    // exportRawCert()로 지정된 매체 ID 및 Subject DN
    private int mMediaID = 0;
    /**
     * Stays null until exportRawCert runs, so getExportRaw calls made before that send media ID 0
     * and a null DN to the core; both fields are shared by every caller of the single instance,
     * and the latest exportRawCert wins.
     */
    private String mSubjectDN = null;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private CertMgr() {}

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test, under the class lock, stops two threads that both saw null from each creating
     * an instance.
     */
    public static CertMgr getInstance() {
        if (mUniqueCertMgrInstance == null) {
            synchronized (CertMgr.class) {
                if (mUniqueCertMgrInstance == null) {
                    mUniqueCertMgrInstance = new CertMgr();
                }
            }
        }
        return mUniqueCertMgrInstance;
    }

    /**
     * Converts both passwords with String.getBytes, which uses the platform default charset, and
     * delegates to the byte[] overload. It then passes the arrays to XUtil.resetByteArray before
     * returning the core's result; a null password throws NullPointerException before any core
     * call.
     */
    public int changePassword(int mediaID, String subjectDN, String oldPassword, String newPassword)
    {
        byte[] oldpw = oldPassword.getBytes();
        byte[] newpw = newPassword.getBytes();

        int res = changePassword(mediaID, subjectDN, oldpw, newpw);

        XUtil.resetByteArray(oldpw, newpw);
        return res;
    }

    /**
     * Salt-based variant that also identifies the certificate by issuer RDN; the passwords reach
     * the core as Strings, so nothing is converted or reset here.
     */
    public int changePassword(int mediaID, String subjectDN, String issuerRDN, byte[] salt, String oldPassword, String newPassword)
    {
        return CoreWrapper.changeCertPasswordWithIssuerRDNWithKDF(mediaID, subjectDN, issuerRDN, salt, oldPassword, newPassword);
    }

    public int changePassword(int mediaID, String subjectDN, byte[] salt, String oldPassword, String newPassword)
    {
        return CoreWrapper.changeCertPasswordWithKDF(mediaID, subjectDN, salt, oldPassword, newPassword);
    }

    public int changePassword(int mediaID, String subjectDN, byte[] oldPassword, byte[] newPassword)
    {
        return CoreWrapper.changeCertPassword(mediaID, subjectDN, oldPassword, newPassword);
    }

    public int checkValidCertPair(int mediaID, String subjectDN)
    {
        return CoreWrapper.checkValidCertPair(mediaID, subjectDN);
    }

    /**
     * Subject DN comes first and media ID second, and they are passed to the core in that same
     * order.
     */
    public int clearCachedData(String subjectDN, int mediaID)
    {
        return CoreWrapper.clearCachedData(subjectDN, mediaID);
    }

    public int deleteCertificate(int mediaID, int optionA, String subjectDN, String issuerRDN)
    {
        return CoreWrapper.deleteCertificate(mediaID, optionA, subjectDN, issuerRDN);
    }

    public int deleteCertificateWithSubjectDN(int mediaID, int subjectDN_Length, String subjectDN)
    {
        return CoreWrapper.deleteCertificateWithSubjectDN(mediaID, subjectDN_Length, subjectDN);
    }

    /**
     * Same conversion pattern as the String changePassword: both passwords become default-charset
     * byte arrays for the byte[] exportCert, and those arrays go to resetByteArray after the call.
     */
    public int exportCert(int mediaID, String oldSubjectDN, String oldPasswd, String newPasswd, String newSubjectDN)
    {
        byte[] oldpw = oldPasswd.getBytes();
        byte[] newpw = newPasswd.getBytes();

        int res = exportCert(mediaID, oldSubjectDN, oldpw, newpw, newSubjectDN);

        XUtil.resetByteArray(oldpw, newpw);
        return res;
    }

    /**
     * Salt-based export; the distinct argument is passed through unchanged.
     */
    public int exportCert(int mediaID, String subjectDN, byte[] kdf_salt, String password, String new_subjectDN, String distinct)
    {
        return CoreWrapper.exportCertWithKDF(mediaID, subjectDN, kdf_salt, password, new_subjectDN, distinct);
    }

    public int exportCert(int mediaId, String oldSubjectDN, byte[] oldPassword,
                                  byte[] newPassword, String newSubjectDN) {
        return CoreWrapper.exportCert(mediaId, oldSubjectDN, oldPassword, newPassword, newSubjectDN);
    }

    /**
     * Performs no export itself and always returns 0. It only records the media ID and subject DN
     * that the getExportRaw methods later send to the core, and calling it again replaces both
     * values for every caller.
     */
    public int exportRawCert(int mediaID, String subjectDN)
    {
        mMediaID = mediaID;
        mSubjectDN = subjectDN;

        return 0;
    }

    /**
     * Calls getMediaList(100, 0, 1) and discards its string before the tree query, so every lookup
     * through this method is preceded by that core call. getPolicyID and getPolicyIDWithSubjectDN
     * call the core directly and skip it.
     */
    public String getCertTree(int mediaID, int searchFlag, int valueFlag, int issuerCount, String subjectDN, String issuerRDN)
    {
        getMediaList(100, 0, 1);
        return CoreWrapper.getCertTree(mediaID, searchFlag, valueFlag, issuerCount, subjectDN, issuerRDN);
    }

    /**
     * Returns what the core gives for the pair stored by exportRawCert; the four getExportRaw
     * methods differ only in which core getter they call.
     */
    public byte[] getExportRawKmCert()
    {
        return CoreWrapper.getExportRawKmCert(mMediaID, mSubjectDN);
    }

    public byte[] getExportRawKmKey()
    {
        return CoreWrapper.getExportRawKmKey(mMediaID, mSubjectDN);
    }

    public byte[] getExportRawSignCert()
    {
        return CoreWrapper.getExportRawSignCert(mMediaID, mSubjectDN);
    }

    public byte[] getExportRawSignKey()
    {
        return CoreWrapper.getExportRawSignKey(mMediaID, mSubjectDN);
    }

    public String getMediaList(int mediaIDCount, int mediaIDPosition, int mediaIDBuffer)
    {
        return CoreWrapper.getMediaList(mediaIDCount, mediaIDPosition, mediaIDBuffer);
    }

    /**
     * Queries the tree with fixed flags (search 2, value 24, issuer count 5) and parses the result
     * with XDetailDataParser using 3. It returns value 1 of the first parsed entry, or null when
     * parsing yields no entries.
     */
    public String getPolicyID(int mediaID, int policyCount, String subjectDN, String issuerRDN)
    {
        String policyId = null;

        String policyTree = CoreWrapper.getCertTree(mediaID, 2, 24, 5, subjectDN, issuerRDN);
        ArrayList<XDetailData> dataArray = XDetailDataParser.parse(policyTree, 3);

        if (dataArray.isEmpty()) {
            return policyId;
        }
        else {
            policyId = dataArray.get(0).getValue(1);
        }

        return policyId;
    }

    /**
     * Same steps as getPolicyID, except the value flag is 14 and no issuer RDN is passed, so only
     * the subject DN narrows the query.
     */
    public String getPolicyIDWithSubjectDN(int mediaID, int policyCount, String subjectDN)
    {
        String policyId = null;

        String policyTree = CoreWrapper.getCertTree(mediaID, 2, 14, 5, subjectDN, null);
        ArrayList<XDetailData> dataArray = XDetailDataParser.parse(policyTree, 3);

        if (dataArray.isEmpty()) {
            return policyId;
        }
        else {
            policyId = dataArray.get(0).getValue(1);
        }

        return policyId;
    }

    /**
     * Takes the media ID as a long and passes it to the core after the subject DN, the reverse of
     * this method's parameter order.
     */
    public int hasCachedData(long nMediaID, String subjectDN)
    {
        return CoreWrapper.hasCachedData(subjectDN, nMediaID);
    }

    /**
     * Returns true when a tree query on media 101 yields a non-empty string. A null or empty
     * issuerRDN means value flag 0 and an empty filter; otherwise the flag is 14 and the filter is
     * the RDN. The emptiness test runs before trim, so "   " gets flag 14 with an empty filter,
     * while " ou=A " is sent as "ou=A".
     */
    public boolean hasCertificate(String issuerRDN) {
        boolean bReturn = false;

        int valueFlag = 0;
        String rdn = "";

        if (issuerRDN != null && !"".equals(issuerRDN)) {
            valueFlag = 14;
            rdn = issuerRDN;
        }

        // Goes through this class's getCertTree, so getMediaList runs before the query.
        String tree = getCertTree(101, 2, valueFlag, 0, rdn.trim(), null);

        if (tree == null || "".equals(tree)) {
            return bReturn;
        }
        else {
            bReturn = true;
        }

        return bReturn;
    }

    /**
     * Unsalted import that passes the password as a String. CertCopyManager calls it with media
     * 1401, a null DN and password, and only the sign cert and key paths.
     */
    public int importCert(int mediaID, String subjectDN, String password, String new_subjectDN, String cert_file, String key_file, String kmcert_file, String kmkey_file)
    {
        return CoreWrapper.importCert(mediaID, subjectDN, password, new_subjectDN, cert_file, key_file, kmcert_file, kmkey_file);
    }

    /**
     * Salted variant; here kdf_salt comes before subjectDN, unlike in the salted changePassword
     * and exportCert overloads.
     */
    public int importCert(int mediaID, byte[] kdf_salt, String subjectDN, String password, String new_subjectDN, String cert_file, String key_file, String kmcert_file, String kmkey_file)
    {
        return CoreWrapper.importCertWithKDF(mediaID, kdf_salt, subjectDN, password, new_subjectDN, cert_file, key_file, kmcert_file, kmkey_file);
    }

    /**
     * Returns the core's string rather than a result code.
     */
    public String importCertSubjectDN(int mediaID, String password, String new_subjectDN, String cert_file, String key_file)
    {
        return CoreWrapper.importCertSubjectDN(mediaID, password, new_subjectDN, cert_file, key_file);
    }

    public int importCertificateWithDer(int mediaID, String subjectDN, String password, String new_subjectDN, String cert_file, String key_file, int optionB)
    {
        return CoreWrapper.importCertificateWithDer(mediaID, subjectDN, password, new_subjectDN, cert_file, key_file, optionB);
    }

    public int importCertificateWithDer(int mediaID, byte[] kdf_salt, String subjectDN, String password, String new_subjectDN, String pucCert, String pucKey, int optionB)
    {
        return CoreWrapper.importCertificateWithDerWithKDF(mediaID, kdf_salt, subjectDN, password, new_subjectDN, pucCert, pucKey, optionB);
    }

    public int putCACert( int mediaID, String saveCert, String cacert)
    {
        return CoreWrapper.putCACert( mediaID, saveCert, cacert);
    }

    public int setIssuerConvertTable(String keyFilePath, String birthDay, String subjectDN, int option)
    {
        return CoreWrapper.setIssuerConvertTable(keyFilePath, birthDay, subjectDN, option);
    }

    public int verifyCert(int mediaID, int keySelector, String kmcert_file, int isGPKI)
    {
        return CoreWrapper.verifyCert(mediaID, keySelector, kmcert_file, isGPKI);
    }

    /**
     * Both passwords become default-charset byte arrays, go to the byte[] overload, and are then
     * passed to resetByteArray whatever the result.
     */
    public int verifyCertOwner (int mediaID, int optionA, String subjectDN, String oldPasswd, String newPasswd)
    {
        byte[] oldpw = oldPasswd.getBytes();
        byte[] newpw = newPasswd.getBytes();

        int res = verifyCertOwner(mediaID, optionA, subjectDN, oldpw, newpw);

        XUtil.resetByteArray(oldpw, newpw);
        return res;
    }

    public int verifyCertOwner(int mediaID, int optionA, String subjectDN, byte[] oldPasswd, byte[] newPasswd)
    {
        return CoreWrapper.verifyCertOwner(mediaID, optionA, subjectDN, oldPasswd, newPasswd);
    }

    public int verifyCertOwner(int mediaID, String subjectDN, String issuerRDN, byte[] kdf_salt, String password, String new_password)
    {
        return CoreWrapper.verifyCertOwnerWithIssuerRDNWithKDF(mediaID, subjectDN, issuerRDN, kdf_salt, password, new_password);
    }

    public int verifyCertOwner(int mediaID, String subjectDN, byte[] kdf_salt, String password, String new_password)
    {
        return CoreWrapper.verifyCertOwnerWithKDF(mediaID, subjectDN, kdf_salt, password, new_password);
    }

    /**
     * Same conversion and reset pattern as verifyCertOwner, but it calls the core's Origin check.
     */
    public int verifyCertOwnerOrigin (int mediaID, int optionA, String subjectDN, String oldPasswd, String newPasswd)
    {
        byte[] oldpw = oldPasswd.getBytes();
        byte[] newpw = newPasswd.getBytes();

        int res = verifyCertOwnerOrigin(mediaID, optionA, subjectDN, oldpw, newpw);

        XUtil.resetByteArray(oldpw, newpw);
        return res;
    }

    public int verifyCertOwnerOrigin(int mediaID, int optionA, String subjectDN, byte[] oldPasswd, byte[] newPasswd)
    {
        return CoreWrapper.verifyCertOwnerOrigin(mediaID, optionA, subjectDN, oldPasswd, newPasswd);
    }

    public int verifyCertOwnerOrigin(int mediaID, String subjectDN, String issuerRDN, byte[] kdf_salt, String password, String new_password)
    {
        return CoreWrapper.verifyCertOwnerOriginWithIssuerRDNWithKDF(mediaID, subjectDN, issuerRDN, kdf_salt, password, new_password);
    }

    public int verifyCertOwnerOrigin(int mediaID, String subjectDN, byte[] kdf_salt, String password, String new_password)
    {
        return CoreWrapper.verifyCertOwnerOriginWithKDF(mediaID, subjectDN, kdf_salt, password, new_password);
    }

    /**
     * Single-password form of the same pattern: the one array is passed to resetByteArray after
     * the core check returns.
     */
    public int verifyPassword (int mediaID, int optionA, String subjectDN, String password)
    {
        byte[] pw = password.getBytes();
        int res = verifyPassword(mediaID, optionA, subjectDN, pw);

        XUtil.resetByteArray(pw);
        return res;
    }

    public int verifyPassword (int mediaID, int optionA, String subjectDN, byte[] pucPass)
    {
        return CoreWrapper.verifyPassword(mediaID, optionA, subjectDN, pucPass);
    }

    public int verifyPassword(int mediaID, String subjectDN, String issuerRDN, byte[] kdf_salt, String password)
    {
        return CoreWrapper.verifyPasswordWithIssuerRDNWithKDF(mediaID, subjectDN, issuerRDN, kdf_salt, password);
    }

    public int verifyPassword(int mediaID, String subjectDN, byte[] kdf_salt, String password)
    {
        return CoreWrapper.verifyPasswordWithKDF(mediaID, subjectDN, kdf_salt, password);
    }

    /**
     * Same as the String verifyPassword, but the byte[] overload it reaches calls the core's
     * Origin check.
     */
    public int verifyPasswordOrigin(int mediaID, int optionA, String subjectDN, String pucPass)
    {
        byte[] pw = pucPass.getBytes();
        int res = verifyPasswordOrigin(mediaID, optionA, subjectDN, pw);

        XUtil.resetByteArray(pw);
        return res;
    }

    public int verifyPasswordOrigin(int mediaID, int optionA, String subjectDN, byte[] pucPass)
    {
        return CoreWrapper.verifyPasswordOrigin(mediaID, optionA, subjectDN, pucPass);
    }

    /**
     * KDF Salt를 이용해 인증서 저장매체의 비밀번호를 검증하는 함수
     * \param [in] mediaID 인증서 매체 ID
     * \param [in] subjectDN 인증서 Subject DN 정보
     * \param [in] issuerRDN 인증서 Issuer RDN 정보
     * \param [in] kdf_salt KDF에 사용되는 Salt값
     * \param [in] password 저장매체 비밀번호
     * \return 결과 값
     */
    public int verifyPasswordOrigin(int mediaID, String subjectDN, String issuerRDN, byte[] kdf_salt, String password)
    {
        return CoreWrapper.verifyPasswordOriginWithIssuerRDNWithKDF(mediaID, subjectDN, issuerRDN, kdf_salt, password);
    }

    /**
     * KDF Salt를 이용해 인증서 저장매체의 비밀번호를 검증하는 함수
     * \param [in] mediaID 인증서 저장매체 ID
     * \param [in] subjectDN 인증서 Subject DN 정보
     * \param [in] kdf_salt KDF에 사용되는 Salt값
     * \param [in] password 저장매체 비밀번호
     * \return 결과 값
     */
    public int verifyPasswordOrigin(int mediaID, String subjectDN, byte[] kdf_salt, String password)
    {
        return CoreWrapper.verifyPasswordOriginWithKDF(mediaID, subjectDN, kdf_salt, password);
    }

    /**
     * Returns the core's string result directly.
     */
    public String verifyRootCaCert(int mediaID, int optionA, String subjectDN)
    {
        return CoreWrapper.verifyRootCaCert(mediaID, optionA, subjectDN);
    }

}
