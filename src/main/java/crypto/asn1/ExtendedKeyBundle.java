/*
 * Encodes a key as a DER sequence of version, type and five octet strings: a GF2mField (keyA), a
 * PolynomialGF2mSmallM over it (keyB), two Permutations (keyC, keyD) and a GF2Matrix (keyE).
 * Values are kept as encodings from construction onward, and the getters build new objects from
 * them on each call. Unlike CryptoKeyBundle, it carries no AlgorithmIdentifier.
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

public class ExtendedKeyBundle extends ASN1Object {
	private int version;
	private int type;
	private byte[] keyA;
	private byte[] keyB;
	private byte[] keyE;
	private byte[] keyC;
	private byte[] keyD;

	/**
	 * keyE is assigned before keyC and keyD here, but the encoded order is fixed by
	 * toASN1Primitive and the parsing constructor as A, B, C, D, E.
	 */
	public ExtendedKeyBundle(int version, int type, org.bouncycastle.pqc.legacy.math.linearalgebra.GF2mField keyA,
			org.bouncycastle.pqc.legacy.math.linearalgebra.PolynomialGF2mSmallM keyB, org.bouncycastle.pqc.legacy.math.linearalgebra.Permutation keyC, org.bouncycastle.pqc.legacy.math.linearalgebra.Permutation keyD, org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix keyE) {
		this.version = version;
		this.type = type;
		this.keyA = keyA.getEncoded();
		this.keyB = keyB.getEncoded();
		this.keyE = keyE.getEncoded();
		this.keyC = keyC.getEncoded();
		this.keyD = keyD.getEncoded();
	}

	/**
	 * Seven elements are read by position. Integers and octet strings must be in the expected
	 * places, otherwise the casts throw; elements after the seventh are ignored.
	 */
	private ExtendedKeyBundle(ASN1Sequence seq) {
		int ix = 0;
		this.version = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.type = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.keyA = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.keyB = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.keyC = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.keyD = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.keyE = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
	}

	/**
	 * An existing bundle is returned unchanged and null yields null; other input is parsed as an
	 * ASN1Sequence.
	 */
	public static ExtendedKeyBundle getInstance(Object o) {
		if (o instanceof ExtendedKeyBundle) {
			return (ExtendedKeyBundle) o;
		}

		if (o != null) {
			return new ExtendedKeyBundle(ASN1Sequence.getInstance(o));
		}

		return (ExtendedKeyBundle) null;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();

		v.add(new ASN1Integer(this.version));
		v.add(new ASN1Integer(this.type));
		v.add(new DEROctetString(this.keyA));
		v.add(new DEROctetString(this.keyB));
		v.add(new DEROctetString(this.keyC));
		v.add(new DEROctetString(this.keyD));
		v.add(new DEROctetString(this.keyE));

		return new DERSequence(v);
	}

	public org.bouncycastle.pqc.legacy.math.linearalgebra.GF2mField getKeyA() {
		return new org.bouncycastle.pqc.legacy.math.linearalgebra.GF2mField(keyA);
	}

	/**
	 * keyB is decoded relative to the field rebuilt from keyA, so the two must come from the same
	 * bundle.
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

	public org.bouncycastle.pqc.legacy.math.linearalgebra.Permutation getKeyD() {
		return new org.bouncycastle.pqc.legacy.math.linearalgebra.Permutation(keyD);
	}

	/**
	 * Each call decodes keyE afresh, so callers never share a matrix with this object or with each
	 * other.
	 */
	public org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix getKeyE() {
		return new org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix(keyE);
	}
}
