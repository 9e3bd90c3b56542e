/*
 * Holds a key as DER-encodable ASN.1: version and type integers, three octet strings with the
 * encodings of a GF2mField, a PolynomialGF2mSmallM and a Permutation, and an AlgorithmIdentifier.
 * The public constructor encodes the math objects to bytes at once. The getters rebuild new
 * objects from those bytes on every call, so toASN1Primitive and the parsing constructor deal only
 * with byte arrays.
 */
package crypto.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

public class CryptoKeyBundle extends ASN1Object {

	private int version;
	private int type;
	private byte[] keyA;
	private byte[] keyB;
	private byte[] keyC;
	private org.bouncycastle.asn1.x509.AlgorithmIdentifier policy;

	public CryptoKeyBundle(int version, int type, org.bouncycastle.pqc.legacy.math.linearalgebra.GF2mField keyA,
			org.bouncycastle.pqc.legacy.math.linearalgebra.PolynomialGF2mSmallM keyB, org.bouncycastle.pqc.legacy.math.linearalgebra.Permutation keyC, org.bouncycastle.asn1.x509.AlgorithmIdentifier policy) {
		this.version = version;
		this.type = type;
		this.keyA = keyA.getEncoded();
		this.keyB = keyB.getEncoded();
		this.keyC = keyC.getEncoded();
		this.policy = policy;
	}

	/**
	 * Elements are read strictly by position, in the order toASN1Primitive writes them. A wrong
	 * element type throws ClassCastException, a shorter sequence fails in getObjectAt, and
	 * trailing elements are ignored.
	 */
	private CryptoKeyBundle(ASN1Sequence seq) {
		int ix = 0;
		this.version = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.type = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.keyA = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.keyB = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.keyC = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.policy = org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(seq.getObjectAt(ix++));
	}

	/**
	 * An existing bundle is returned as is and null gives null; anything else, such as DER bytes
	 * or a parsed sequence, goes through ASN1Sequence.getInstance.
	 */
	public static CryptoKeyBundle getInstance(Object o) {
		if (o instanceof CryptoKeyBundle) {
			return (CryptoKeyBundle) o;
		}

		if (o != null) {
			return new CryptoKeyBundle(ASN1Sequence.getInstance(o));
		}

		return (CryptoKeyBundle) null;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();

		v.add(new ASN1Integer(this.version));
		v.add(new ASN1Integer(this.type));
		v.add(new DEROctetString(this.keyA));
		v.add(new DEROctetString(this.keyB));
		v.add(new DEROctetString(this.keyC));
		v.add(this.policy);

		return new DERSequence(v);
	}

	public org.bouncycastle.asn1.x509.AlgorithmIdentifier getPolicy() {
		return this.policy;
	}

	public org.bouncycastle.pqc.legacy.math.linearalgebra.GF2mField getKeyA() {
		return new org.bouncycastle.pqc.legacy.math.linearalgebra.GF2mField(keyA);
	}

	/**
	 * The polynomial encoding is read against the field rebuilt from keyA, so keyB decodes only
	 * together with the keyA it was written with.
	 */
	public org.bouncycastle.pqc.legacy.math.linearalgebra.PolynomialGF2mSmallM getKeyB() {
		return new org.bouncycastle.pqc.legacy.math.linearalgebra.PolynomialGF2mSmallM(getKeyA(), keyB);
	}

	public int getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	public org.bouncycastle.pqc.legacy.math.linearalgebra.Permutation getKeyC() {
		return new org.bouncycastle.pqc.legacy.math.linearalgebra.Permutation(keyC);
	}
}
