package com.nortevia.xecure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.nortevia.xecure.core.CoreKeys;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XUtil;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Test certificates made with bcprov, the core opened in the test app, and bridge calls on a worker thread. */
public class XecureTestSupport {

	public static final String POLICY = "1.2.410.200005.1.1.1";
	public static final String PASSWORD = "Passw0rd!";

	public static Application setUpCore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		XApplication.setContext(app);
		XUtil.initializeXecureCoreConfig(app, true);
		CoreWrapper.setExternalPath(app.getExternalFilesDir(null).getAbsolutePath());
		EnvironmentConfig.mMTransKeyUsage = false;
		EnvironmentConfig.mMTransKeyEncryptionUsage = false;
		Field f = XecureSmart.class.getDeclaredField("mUniqueXecureSmartInstance");
		f.setAccessible(true);
		f.set(null, null);
		return app;
	}

	public static KeyPair rsa() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	/** A certificate of subject for the key pair, signed by the issuer key (self-signed when null). */
	public static X509Certificate cert(String aSubject, KeyPair aKey, String aIssuer, PrivateKey aIssuerKey, long aDays) throws Exception {
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(System.nanoTime()));
		tbs.setIssuer(X500Name.getInstance(new javax.security.auth.x500.X500Principal(aIssuer == null ? aSubject : aIssuer).getEncoded()));
		tbs.setSubject(X500Name.getInstance(new javax.security.auth.x500.X500Principal(aSubject).getEncoded()));
		tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
		tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + aDays * 86400000L)));
		AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		tbs.setSignature(alg);
		tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(aKey.getPublic().getEncoded()));
		CertificatePolicies policies = new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier(POLICY)));
		tbs.setExtensions(new Extensions(new Extension(Extension.certificatePolicies, false, policies.getEncoded())));
		byte[] t = tbs.generateTBSCertificate().getEncoded("DER");
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign(aIssuerKey == null ? aKey.getPrivate() : aIssuerKey);
		sig.update(t);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs.generateTBSCertificate());
		v.add(alg);
		v.add(new DERBitString(sig.sign()));
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded("DER")));
	}

	/** Puts a user certificate with its password-encrypted key (VID random: the CN's bytes) on a media of the core; returns its subject DN. */
	public static String install(int aMediaID, String aCN, KeyPair aKey) throws Exception {
		X509Certificate cert = cert("CN=" + aCN + ",OU=personal,O=TestCA,C=KR", aKey, null, null, 365);
		PrivateKeyInfo info = PrivateKeyInfo.getInstance(aKey.getPrivate().getEncoded());
		// The key carries its VID random among its attributes, as the CA issues it.
		info = new PrivateKeyInfo(info.getPrivateKeyAlgorithm(), info.parsePrivateKey(), new DERSet(new DERSequence(new ASN1Encodable[] {
				CoreKeys.VID_RANDOM, new DERSet(new DERBitString(aCN.getBytes())) })));
		byte[] key = CoreKeys.encryptKey(info, PASSWORD.getBytes());
		if (CoreWrapper.storeCert(aMediaID, cert.getEncoded(), key, null, null) != 0)
			throw new IllegalStateException("install");
		return cert.getSubjectX500Principal().getName();
	}

	/** A bridge call running on a worker thread, as the WebView's JavaScript thread runs it. */
	public static <T> FutureTask<T> call(Callable<T> aCall) {
		FutureTask<T> task = new FutureTask<T>(aCall);
		new Thread(task, "JavaBridge").start();
		return task;
	}

	/** Runs the main looper until the blocked call has started its next activity. */
	public static Intent nextStarted(Application aApp) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(aApp).getNextStartedActivity();
			if (intent != null)
				return intent;
			Thread.sleep(10);
		}
		throw new AssertionError("no activity started");
	}

	public static <T> T result(FutureTask<T> aTask) throws Exception {
		for (int i = 0; i < 3000 && !aTask.isDone(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return aTask.get(1, TimeUnit.SECONDS);
	}
}
