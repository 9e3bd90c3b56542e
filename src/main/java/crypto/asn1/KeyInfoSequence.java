package crypto.asn1;

import h7.ASN1EncodableVector;
import h7.ASN1Integer;
import h7.ASN1Object;
import h7.ASN1OctetString;
import h7.ASN1Primitive;
import h7.ASN1Sequence;
import h7.DEROctetString;
import h7.DERSequence;

public class KeyInfoSequence extends ASN1Object {

	private final int version;
	private final int type;
	private final j8.GF2Matrix keyInfo;
	private final m7.AlgorithmIdentifier policy;

	public KeyInfoSequence(int version, int type, j8.GF2Matrix keyInfo,
			m7.AlgorithmIdentifier policy) {
		this.version = version;
		this.type = type;
		this.keyInfo = new j8.GF2Matrix(keyInfo.getEncoded());
		this.policy = policy;
	}

	private KeyInfoSequence(ASN1Sequence seq) {
		int ix = 0;
		this.version = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.type = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.keyInfo = new j8.GF2Matrix(((ASN1OctetString) seq.getObjectAt(ix++)).getOctets());
		this.policy = m7.AlgorithmIdentifier.getInstance(seq.getObjectAt(ix++));
	}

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

	public m7.AlgorithmIdentifier getPolicy() {
		return this.policy;
	}

	public j8.GF2Matrix getKeyInfo() {
		return keyInfo;
	}

	public int getVersion() {
		return version;
	}

	public int getType() {
		return type;
	}
}
