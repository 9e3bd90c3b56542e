/*
 * A minimal three-element DER sequence of version, type and the encoding of a GF2Matrix. The
 * matrix is copied on the way in and on the way out, so callers never share the held instance.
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

public class SimpleKeyBundle extends ASN1Object {

	private final int version;
	private final int type;
	private final org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix keyInfo;

	public SimpleKeyBundle(int version, int type, org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix keyInfo) {
		this.version = version;
		this.type = type;
		this.keyInfo = new org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix(keyInfo);
	}

	/**
	 * Reads version, type and matrix octets by position. A wrong element type throws on the cast,
	 * and trailing elements are ignored.
	 */
	private SimpleKeyBundle(ASN1Sequence seq) {
		int ix = 0;
		this.version = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.type = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.keyInfo = new org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix(((ASN1OctetString) seq.getObjectAt(ix++)).getOctets());
	}

	/**
	 * Returns the argument itself if it is already a SimpleKeyBundle and null for null; anything
	 * else is parsed as an ASN1Sequence.
	 */
	public static SimpleKeyBundle getInstance(Object o) {
		if (o instanceof SimpleKeyBundle) {
			return (SimpleKeyBundle) o;
		}
		if (o != null) {
			return new SimpleKeyBundle(ASN1Sequence.getInstance(o));
		}

		return (SimpleKeyBundle) null;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();

		v.add(new ASN1Integer(this.version));
		v.add(new ASN1Integer(this.type));
		// The matrix is encoded afresh on each call; parsing reverses this through the GF2Matrix
		// byte constructor.
		v.add(new DEROctetString(this.keyInfo.getEncoded()));

		return new DERSequence(v);
	}

	public org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix getKeyInfo() {
		return new org.bouncycastle.pqc.legacy.math.linearalgebra.GF2Matrix(keyInfo);
	}

	public int getVersion() {
		return version;
	}

	public int getType() {
		return type;
	}
}
