/*
 * Models a private key in the PKCS#8 PrivateKeyInfo layout: a DER SEQUENCE of version 0, an
 * AlgorithmIdentifier, the key's DER encoding in an OCTET STRING and an optional implicitly tagged
 * [0] SET of attributes. Instances come either from parsing such a sequence or from wrapping an
 * algorithm and key object, and toASN1Primitive writes the same layout back.
 */
package app.keyinfo;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.IOException;
import java.util.Enumeration;

public class PrivateKeyData extends ASN1Object {
    private AlgorithmIdentifier algorithm;
    private ASN1OctetString privateKey;
    private ASN1Set attributes;

    /**
     * Returns the argument itself when it already is one, null for null, and otherwise parses it
     * with ASN1Sequence.getInstance, which rejects input that is not a sequence.
     */
    public static PrivateKeyData getInstance(Object obj) {
        if (obj instanceof PrivateKeyData) {
            return (PrivateKeyData) obj;
        } else {
            return obj != null ? new PrivateKeyData(ASN1Sequence.getInstance(obj)) : null;
        }
    }

    public PrivateKeyData(AlgorithmIdentifier algorithm, ASN1Encodable key) throws IOException {
        this(algorithm, key, null);
    }

    public PrivateKeyData(AlgorithmIdentifier algorithm, ASN1Encodable key, ASN1Set attributes) throws IOException {
        // The key is kept already encoded, so getParsedPrivateKey must parse these octets back
        // into an ASN.1 object.
        this.privateKey = new DEROctetString(key.toASN1Primitive().getEncoded("DER"));
        this.algorithm = algorithm;
        this.attributes = attributes;
    }

    public PrivateKeyData(ASN1Sequence sequence) {
        Enumeration elements = sequence.getObjects();
        // The first element must be an ASN1Integer, or this cast throws ClassCastException; any
        // value other than 0 is rejected below.
        ASN1Integer version = (ASN1Integer) elements.nextElement();
        if (version.getValue().intValue() != 0) {
            throw new IllegalArgumentException("wrong version for private key info");
        } else {
            this.algorithm = AlgorithmIdentifier.getInstance(elements.nextElement());
            this.privateKey = ASN1OctetString.getInstance(elements.nextElement());
            // A fourth element, if present, must be a tagged object; false reads it as an implicit
            // tag, matching how toASN1Primitive writes it.
            if (elements.hasMoreElements()) {
                this.attributes = ASN1Set.getInstance((ASN1TaggedObject) elements.nextElement(), false);
            }

        }
    }

    public AlgorithmIdentifier getAlgorithm() {
        return this.algorithm;
    }

    public ASN1Encodable getParsedPrivateKey() throws IOException {
        return ASN1Primitive.fromByteArray(this.privateKey.getOctets());
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(0L));
        vector.add(this.algorithm);
        vector.add(this.privateKey);
        if (this.attributes != null) {
            vector.add(new DERTaggedObject(false, 0, this.attributes));
        }

        return new DERSequence(vector);
    }


}
