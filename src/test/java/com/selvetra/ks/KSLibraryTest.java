package com.selvetra.ks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.security.Signature;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

@RunWith(RobolectricTestRunner.class)
public class KSLibraryTest {

	KSCertificate cert;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestCerts.installInApp(context);
		Vector<KSCertificate> list = KSCertificateLoader.getCertificateListfromAppAsVector(context);
		assertEquals(1, list.size());
		cert = list.get(0);
	}

	@Test
	public void listedCertificateShowsItsSubjectAndExpiry() {
		assertEquals("홍길동()0001", cert.getSubjectName());
		assertTrue(cert.getSubjectDn().startsWith("홍길동()0001,personal4IB,yessign,KR"));
		assertTrue(cert.getExpiredTime().startsWith(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1)));
	}

	@Test
	public void cmsSignatureVerifiesWithTheCertificateKey() throws Exception {
		byte[] plain = "transfer 1000".getBytes();
		SignedData sd = SignedData.getInstance(ContentInfo.getInstance(
				KSSign.cmsByteSign(cert, plain, TestCerts.PASSWORD.getBytes())).getContent());
		SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
		for (int i = 0; i < si.getAuthenticatedAttributes().size(); i++) {
			Attribute a = Attribute.getInstance(si.getAuthenticatedAttributes().getObjectAt(i));
			if (a.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_messageDigest)) {
				assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(plain),
						ASN1OctetString.getInstance(a.getAttrValues().getObjectAt(0)).getOctets());
			}
		}
		Signature v = Signature.getInstance("SHA256withRSA");
		v.initVerify(TestCerts.keyPair.getPublic());
		v.update(si.getAuthenticatedAttributes().getEncoded("DER"));
		assertTrue(v.verify(si.getEncryptedDigest().getOctets()));
		try {
			KSSign.cmsByteSign(cert, plain, "wrong1234!".getBytes());
			fail();
		} catch (KSException e) {
			assertEquals(KSException.KS_INVALID_PASSWORD, e.errorCode);
		}
	}

	@Test
	public void briefSignatureIsPkcs1OfTheCertificateKey() throws Exception {
		byte[] plain = "login".getBytes();
		byte[] sig = KSSign.briefSign(cert, plain, TestCerts.PASSWORD);
		Signature v = Signature.getInstance("SHA256withRSA");
		v.initVerify(TestCerts.keyPair.getPublic());
		v.update(plain);
		assertTrue(v.verify(sig));
		KSPkcs1PublicKey pub = new KSX509Util(TestCerts.cert).getPkcs1PublicKey();
		assertEquals(0, new KSPkcs1().RsassaPkcs1V15Verify(pub, plain, sig));
		assertNotEquals(0, new KSPkcs1().RsassaPkcs1V15Verify(pub, "other".getBytes(), sig));
	}

	@Test
	public void detachedSignatureFromTheCertificateBytesMatchesTheOneFromItsPath() throws Exception {
		byte[] plain = "transfer 1000".getBytes();
		byte[] time = "261218010000Z".getBytes();
		assertArrayEquals(KSSign.cmsSignDetached(cert, plain, TestCerts.PASSWORD.getBytes(), time, false),
				KSSign.cmsSignDetached(cert, plain, TestCerts.PASSWORD.getBytes(), time, true));
	}

	@Test
	public void oaepEncryptionIsReadByTheJdkAndABrokenBlockIsRefused() throws Exception {
		KSPkcs1PublicKey pub = new KSX509Util(TestCerts.cert).getPkcs1PublicKey();
		KSPkcs1PrivateKey priv = new KSPkcs1PrivateKey(org.bouncycastle.asn1.pkcs.PrivateKeyInfo
				.getInstance(TestCerts.keyPair.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded());
		byte[] message = new byte[200];
		Cipher oaep = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		oaep.init(Cipher.DECRYPT_MODE, TestCerts.keyPair.getPrivate());
		assertArrayEquals(message, oaep.doFinal(new KSPkcs1().RsaesOaepEncrypt(pub, message)));
		Cipher pkcs1 = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		pkcs1.init(Cipher.ENCRYPT_MODE, TestCerts.keyPair.getPublic());
		try {
			new KSPkcs1().RsaesOaepDecrypt(priv, pkcs1.doFinal(message));
			fail();
		} catch (KSException expected) {
		}
		assertArrayEquals(message, new KSPkcs1().RsaesPkcs1V15Decrypt(priv, pkcs1.doFinal(message)));
		// a PKCS#1 v1.5 block whose padding never ends in its zero separator
		byte[] block = new byte[256];
		java.util.Arrays.fill(block, (byte) 7);
		block[1] = 2;
		Cipher raw = Cipher.getInstance("RSA/ECB/NoPadding");
		raw.init(Cipher.ENCRYPT_MODE, TestCerts.keyPair.getPublic());
		try {
			new KSPkcs1().RsaesPkcs1V15Decrypt(priv, raw.doFinal(block));
			fail();
		} catch (KSException expected) {
		}
	}

	@Test
	public void namesAndTimesOfTheCertificateFields() throws Exception {
		KSX501Name name = new KSX501Name(new org.bouncycastle.asn1.x500.X500Name("CN=Hong,C=KR").getEncoded(), 0);
		assertEquals("Hong,KR", new String(name.getDn()));
		assertEquals(1, KSUtil.diffTime("250228".getBytes(), "250301".getBytes()));
		assertEquals(2, KSUtil.diffTime("240228".getBytes(), "240301".getBytes()));
		assertEquals(365, KSUtil.diffTime("250301".getBytes(), "260301".getBytes()));
		assertArrayEquals(TestCerts.RANDOM, new KSPrivateKeyInfo(new byte[] {2, 1, 0}, TestCerts.RANDOM).getRandom());
	}

	@Test
	public void envelopeCarriesIdAndRandomToTheCertificateKey() throws Exception {
		byte[] env = new KSPkcs7Util().envlopeIdAndRandom("8001011234567", TestCerts.RANDOM, TestCerts.cert);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, TestCerts.keyPair.getPrivate());
		byte[] seedKey = rsa.doFinal(env, 0, 256);
		org.bouncycastle.crypto.modes.CBCModeCipher seed = CBCBlockCipher.newInstance(new SEEDEngine());
		seed.init(false, new ParametersWithIV(new KeyParameter(seedKey), new byte[16]));
		byte[] content = new byte[env.length - 256];
		for (int off = 0; off < content.length; off += 16) {
			seed.processBlock(env, 256 + off, content, off);
		}
		assertEquals("8001011234567", new String(content, 4, 13));
		byte[] random = new byte[20];
		System.arraycopy(content, 20, random, 0, 20);
		assertArrayEquals(TestCerts.RANDOM, random);
	}

	@Test
	public void chainCheckAcceptsTheSelfSignedCertificateOnly() {
		assertEquals(0, KSCertificateManager.chainVerify(TestCerts.cert));
		assertEquals(KSException.FAIL_PKCS_VERIFY, KSCertificateManager.verifyChainCert(TestCerts.cert, TestCerts.key));
	}

	@Test
	public void pbkdf2OnTheJoinedSha1MatchesTheJdk() throws Exception {
		byte[] salt = "saltsalt".getBytes();
		byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec("password".toCharArray(), salt, 1024, 256)).getEncoded();
		assertArrayEquals(expected, new KSPkcs5().PBKDF2("password".getBytes(), salt, 1024, 32));
	}


	@Test
	public void crlCheckAsksTheServerAboutTheCertificate() throws Exception {
		KSCrlServer server = new KSCrlServer(0);
		try {
			assertEquals("해당 인증서는 유효한 인증서입니다.", KSCertificateManager.crlVerify(cert, "127.0.0.1", server.getPort()));
			server.revoke(java.math.BigInteger.valueOf(7));
			assertEquals("해당 인증서는 유효하지 않은 인증서입니다.", KSCertificateManager.crlVerify(cert, "127.0.0.1", server.getPort()));
		} finally {
			server.close();
		}
	}

	@Test
	public void raIssueAndUpdateGetAReferenceNumberAndAuthorisationCode() throws Exception {
		KSRaServer server = new KSRaServer(0);
		try {
			KSRmpYessign ra = new KSRmpYessign();
			ra.raProcIssue("127.0.0.1", server.getPort());
			assertTrue(ra.getRefNum().matches("\\d{8}"));
			assertEquals(19, ra.getAuthCode().length());
			assertEquals(server.authCodeFor(ra.getRefNum()), ra.getAuthCode());
			String issued = ra.getRefNum();
			ra.raProcUpdateBill("127.0.0.1", server.getPort());
			assertNotEquals(issued, ra.getRefNum());
			assertEquals(server.authCodeFor(ra.getRefNum()), ra.getAuthCode());
		} finally {
			server.close();
		}
	}

	@Test
	public void raServerRefusesAMalformedRequest() throws Exception {
		KSRaServer server = new KSRaServer(0);
		try {
			KSRmpYessign ra = new KSRmpYessign();
			byte[] message = ra.makeMSGIssue();
			message[new String(message, "ISO-8859-1").indexOf('(')] = '$';
			try {
				ra.sendRAmsg(message, "127.0.0.1", server.getPort());
				fail("answered a request whose product field is split");
			} catch (java.io.IOException expected) {
			}
			assertNull(ra.getRefNum());
		} finally {
			server.close();
		}
	}
}
