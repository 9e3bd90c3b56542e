/*
 * Groups object identifiers as shared constants: two private roots each extended by arcs 1 to 5, a
 * private arc with sub-identifiers, and aliases for BouncyCastle's own identifiers for
 * SPHINCS-256, NewHope, XMSS and XMSS^MT variants. As interface fields they are implicitly public,
 * static and final, and are built once when the interface is initialised. Implementing classes or
 * static imports can use them without qualification.
 */
package crypto.asn1;

public abstract interface OidRegistry
{
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootA = new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.5.3.2");
	/**
	 * branch appends one arc, so oidRootA1 is the oidRootA string followed by ".1", and so on
	 * through ".5" for oidRootA5.
	 */
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootA1 = oidRootA.branch("1");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootA2 = oidRootA.branch("2");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootA3 = oidRootA.branch("3");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootA4 = oidRootA.branch("4");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootA5 = oidRootA.branch("5");


	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootB = new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.3");
	/**
	 * The same five-child scheme sits under oidRootB, a different root, so no B identifier equals
	 * an A identifier.
	 */
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootB1 = oidRootB.branch("1");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootB2 = oidRootB.branch("2");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootB3 = oidRootB.branch("3");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootB4 = oidRootB.branch("4");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidRootB5 = oidRootB.branch("5");

	/**
	 * These are written as full strings rather than through branch. oidPrivateB1 to oidPrivateB3
	 * are oidPrivateB with a final arc of 1, 2 and 3, so they compare equal to oidPrivateB.branch
	 * of those arcs.
	 */
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidPrivateA = new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.1");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidPrivateB = new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.2");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidPrivateB1 = new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.2.1");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidPrivateB2 = new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.2.2");
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidPrivateB3 = new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.2.3");

	/**
	 * R to U alias BouncyCastle's SPHINCS-256 identifier and its BLAKE-512, SHA-512 and SHA3-512
	 * variants, so they compare equal to the library constants.
	 */
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdR = org.bouncycastle.asn1.bc.BCObjectIdentifiers.sphincs256;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdS = org.bouncycastle.asn1.bc.BCObjectIdentifiers.sphincs256_with_BLAKE512;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdT = org.bouncycastle.asn1.bc.BCObjectIdentifiers.sphincs256_with_SHA512;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdU = org.bouncycastle.asn1.bc.BCObjectIdentifiers.sphincs256_with_SHA3_512;

	/**
	 * V aliases NewHope. W to Z, then A and B, alias XMSS, its prehash variants and XMSS^MT; these
	 * single letters are separate from the oidRoot names that share them.
	 */
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdV = org.bouncycastle.asn1.bc.BCObjectIdentifiers.newHope;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdW = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdX = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_SHA256ph;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdY = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_SHA512ph;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdZ = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_SHAKE128ph;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdA = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_SHAKE256ph;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdB = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_mt;

	/**
	 * C to F alias the XMSS^MT prehash variants, completing the set begun with oidStdB.
	 */
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdC = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_mt_SHA256ph;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdD = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_mt_SHA512ph;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdE = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_mt_SHAKE128ph;
	public static final org.bouncycastle.asn1.ASN1ObjectIdentifier oidStdF = org.bouncycastle.asn1.bc.BCObjectIdentifiers.xmss_mt_SHAKE256ph;
}
