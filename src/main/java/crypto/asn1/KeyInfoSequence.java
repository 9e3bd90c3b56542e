/*
 * Pairs a single GF2Matrix with version, type and an AlgorithmIdentifier in a four-element DER
 * sequence. The matrix is held as an object rather than as bytes, and it is re-encoded every time
 * toASN1Primitive runs.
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

public class KeyInfoSequence extends ASN1Object {

	private final int version;
	private final int type;
	private final org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix keyInfo;
	private final org.bouncycastle.asn1.x509.AlgorithmIdentifier policy;

	/**
	 * The matrix is copied by encoding and decoding, so the held instance is separate from the
	 * caller's.
	 */
	public KeyInfoSequence(int version, int type, org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix keyInfo,
			org.bouncycastle.asn1.x509.AlgorithmIdentifier policy) {
		this.version = version;
		this.type = type;
		this.keyInfo = new org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix(keyInfo.getEncoded());
		this.policy = policy;
	}

	/**
	 * Reads by position: version, type, the matrix octets, then the AlgorithmIdentifier.
	 * Mismatched types throw, and extra elements are ignored.
	 */
	private KeyInfoSequence(ASN1Sequence seq) {
		int ix = 0;
		this.version = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.type = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.keyInfo = new org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix(((ASN1OctetString) seq.getObjectAt(ix++)).getOctets());
		this.policy = org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(seq.getObjectAt(ix++));
	}

	/**
	 * Returns the argument itself if it is already this type and null for null; other input is
	 * parsed as an ASN1Sequence.
	 */
	public static KeyInfoSequence getInstance(Object o) {
		if (o instanceof KeyInfoSequence) {
			return (KeyInfoSequence) o;
		}
		if (o != null) {
			return new KeyInfoSequence(ASN1Sequence.getInstance(o));
		}

		return (KeyInfoSequence) null;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(this.version));
		v.add(new ASN1Integer(this.type));
		v.add(new DEROctetString(this.keyInfo.getEncoded()));
		v.add(this.policy);

		return new DERSequence(v);
	}

	public org.bouncycastle.asn1.x509.AlgorithmIdentifier getPolicy() {
		return this.policy;
	}

	/**
	 * Returns the held instance itself, unlike SimpleKeyBundle.getKeyInfo, which hands out a copy.
	 */
	public org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix getKeyInfo() {
		return keyInfo;
	}

	public int getVersion() {
		return version;
	}

	public int getType() {
		return type;
	}
}
