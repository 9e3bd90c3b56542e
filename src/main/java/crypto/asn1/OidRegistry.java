package crypto.asn1;

public abstract interface OidRegistry
{
	public static final h7.ASN1ObjectIdentifier oidRootA = new h7.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.5.3.2");
	public static final h7.ASN1ObjectIdentifier oidRootA1 = oidRootA.branch("1");
	public static final h7.ASN1ObjectIdentifier oidRootA2 = oidRootA.branch("2");
	public static final h7.ASN1ObjectIdentifier oidRootA3 = oidRootA.branch("3");
	public static final h7.ASN1ObjectIdentifier oidRootA4 = oidRootA.branch("4");
	public static final h7.ASN1ObjectIdentifier oidRootA5 = oidRootA.branch("5");


	public static final h7.ASN1ObjectIdentifier oidRootB = new h7.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.3");
	public static final h7.ASN1ObjectIdentifier oidRootB1 = oidRootB.branch("1");
	public static final h7.ASN1ObjectIdentifier oidRootB2 = oidRootB.branch("2");
	public static final h7.ASN1ObjectIdentifier oidRootB3 = oidRootB.branch("3");
	public static final h7.ASN1ObjectIdentifier oidRootB4 = oidRootB.branch("4");
	public static final h7.ASN1ObjectIdentifier oidRootB5 = oidRootB.branch("5");

	public static final h7.ASN1ObjectIdentifier oidPrivateA = new h7.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.1");
	public static final h7.ASN1ObjectIdentifier oidPrivateB = new h7.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.2");
	public static final h7.ASN1ObjectIdentifier oidPrivateB1 = new h7.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.2.1");
	public static final h7.ASN1ObjectIdentifier oidPrivateB2 = new h7.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.2.2");
	public static final h7.ASN1ObjectIdentifier oidPrivateB3 = new h7.ASN1ObjectIdentifier("1.3.6.1.4.1.8301.3.1.3.4.2.3");

	public static final h7.ASN1ObjectIdentifier oidStdR = i7.BCObjectIdentifiers.sphincs256;
	public static final h7.ASN1ObjectIdentifier oidStdS = i7.BCObjectIdentifiers.sphincs256_with_BLAKE512;
	public static final h7.ASN1ObjectIdentifier oidStdT = i7.BCObjectIdentifiers.sphincs256_with_SHA512;
	public static final h7.ASN1ObjectIdentifier oidStdU = i7.BCObjectIdentifiers.sphincs256_with_SHA3_512;

	public static final h7.ASN1ObjectIdentifier oidStdV = i7.BCObjectIdentifiers.newHope;
	public static final h7.ASN1ObjectIdentifier oidStdW = i7.BCObjectIdentifiers.xmss;
	public static final h7.ASN1ObjectIdentifier oidStdX = i7.BCObjectIdentifiers.xmss_with_SHA256;
	public static final h7.ASN1ObjectIdentifier oidStdY = i7.BCObjectIdentifiers.xmss_with_SHA512;
	public static final h7.ASN1ObjectIdentifier oidStdZ = i7.BCObjectIdentifiers.xmss_with_SHAKE128;
	public static final h7.ASN1ObjectIdentifier oidStdA = i7.BCObjectIdentifiers.xmss_with_SHAKE256;
	public static final h7.ASN1ObjectIdentifier oidStdB = i7.BCObjectIdentifiers.xmss_mt;

	public static final h7.ASN1ObjectIdentifier oidStdC = i7.BCObjectIdentifiers.xmss_mt_with_SHA256;
	public static final h7.ASN1ObjectIdentifier oidStdD = i7.BCObjectIdentifiers.xmss_mt_with_SHA512;
	public static final h7.ASN1ObjectIdentifier oidStdE = i7.BCObjectIdentifiers.xmss_mt_with_SHAKE128;
	public static final h7.ASN1ObjectIdentifier oidStdF = i7.BCObjectIdentifiers.xmss_mt_with_SHAKE256;
}
