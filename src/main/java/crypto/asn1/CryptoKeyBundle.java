package crypto.asn1;

import h7.ASN1EncodableVector;
import h7.ASN1Integer;
import h7.ASN1Object;
import h7.ASN1OctetString;
import h7.ASN1Primitive;
import h7.ASN1Sequence;
import h7.DEROctetString;
import h7.DERSequence;

public class CryptoKeyBundle extends ASN1Object {

	private int version;
	private int type;
	private byte[] keyA;
	private byte[] keyB;
	private byte[] keyC;
	private m7.AlgorithmIdentifier policy;

	public CryptoKeyBundle(int version, int type, j8.GF2mField keyA,
			j8.PolynomialGF2mSmallM keyB, j8.Permutation keyC, m7.AlgorithmIdentifier policy) {
		this.version = version;
		this.type = type;
		this.keyA = keyA.getEncoded();
		this.keyB = keyB.getEncoded();
		this.keyC = keyC.getEncoded();
		this.policy = policy;
	}

	private CryptoKeyBundle(ASN1Sequence seq) {
		int ix = 0;
		this.version = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.type = ((ASN1Integer) seq.getObjectAt(ix++)).getValue().intValue();
		this.keyA = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.keyB = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.keyC = ((ASN1OctetString) seq.getObjectAt(ix++)).getOctets();
		this.policy = m7.AlgorithmIdentifier.getInstance(seq.getObjectAt(ix++));
	}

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

	public m7.AlgorithmIdentifier getPolicy() {
		return this.policy;
	}

	public j8.GF2mField getKeyA() {
		return new j8.GF2mField(keyA);
	}

	public j8.PolynomialGF2mSmallM getKeyB() {
		return new j8.PolynomialGF2mSmallM(getKeyA(), keyB);
	}

	public int getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	public j8.Permutation getKeyC() {
		return new j8.Permutation(keyC);
	}
}
