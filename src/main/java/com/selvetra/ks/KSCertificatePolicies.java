/*
 * Parses a DER-encoded CertificatePolicies value into the policy OID, qualifier OID and CPS
 * pointer bytes. dCertificatePolicies walks an outer SEQUENCE of PolicyInformation entries, each
 * holding an OID and optional qualifiers, down to dQualifier. Each d* method returns the bytes it
 * consumed, and the caller adds that to its offset. The three fields are overwritten by each
 * entry, so the last one parsed remains.
 */
package com.selvetra.ks;

/**
 * CertificatePolicies 확장필드를 저장한다.
 */
public final class KSCertificatePolicies {
	
	/** PolicyQualifier의 CPS Pointer 값 */
	byte[] cpsUri;

	/** PolicyQualifierId 값 */
	byte[] qualifierId;

	/** PolicyIdentifier 값 */
	byte[] policyId;

	/**
	 * Parsing starts at offset 0, so dest must begin with the outer SEQUENCE tag.
	 */
	public KSCertificatePolicies(byte[] dest) throws KSException {
		 dCertificatePolicies(dest, 0);
	}

    /** 문자열을 디코드 한다. */
    public static String decodeText(String in) {
        // Works from the last char backwards in pairs: the later char is XORed with 0x55^0x69 and
        // the earlier with 0x55. For length 3, index 2 takes both keys, index 1 takes 0x55, and
        // index 0 takes both keys before the break.
        char[] cA = new char[in.length()];
        for (int i=in.length()-1; i>=0; i--) {
            cA[i] = (char)(in.charAt(i)^0x55^0x69);
            if (--i < 0) break;
            cA[i] = (char)(in.charAt(i)^0x55);
        }
        return new String(cA);
    }

    public static String decodeString(String in) {
        return decodeText(in);
    }

    public static String unscramble(String in) {
        return decodeText(in);
    }

	public int dCertPolicyId(byte[] dest, int pos) throws KSException {
		KSDerType map = KSDer.dOBJECTIDENTIFIER(dest, pos);
		policyId = new byte[map.len];
		System.arraycopy(map.dest, 0, policyId, 0, map.len);
		return map.ret;
	}

	public int dCertificatePolicies(byte[] dest, int pos) throws KSException
	{
		int start = pos;
		KSDerType map = KSDer.dSEQUENCE(dest, pos);
		int tot_len = map.len;

		pos += map.ret;
		while(true)
		{
			pos += dPolicyInformation(dest, pos);
			if(pos < 0) throw new KSException(decodeText(""));
			// The consumed count includes the header (map.ret), so parsing stops once header plus
			// content length is covered.
			if(pos - start >= tot_len + map.ret)
				return pos - start;
		}
	}

	public int dPolicyInformation(byte[] dest, int pos) throws KSException
	{
		int start = pos;
		KSDerType map = KSDer.dSEQUENCE(dest, pos);
		int tot_len = map.len;

		pos += map.ret;
		pos += dCertPolicyId(dest, pos);
		// A PolicyInformation holding only its OID has no qualifier SEQUENCE.
		if(pos - start >= tot_len + map.ret)
			return pos - start;
		map = KSDer.dSEQUENCE(dest, pos);
		
		pos += map.ret;
		while(true)
		{
			pos += dPolicyQualifierInfo(dest, pos);
			if(pos < 0)	throw new KSException(decodeText(""));
			if(pos - start >= tot_len + map.ret)
				return pos - start;
		}
	}

	public int dPolicyQualifierId(byte[] dest, int pos) throws KSException
	{
		KSDerType map = KSDer.dOBJECTIDENTIFIER(dest, pos);
		qualifierId = new byte[map.len];
		System.arraycopy(map.dest, 0, qualifierId, 0, map.len);

		return map.ret;
	}

	public int dPolicyQualifierInfo(byte[] dest, int pos) throws KSException
	{
		int start = pos;
		KSDerType map = KSDer.dSEQUENCE(dest, pos);
		pos += map.ret;
		pos += dPolicyQualifierId(dest, pos);
		pos += dQualifier(dest, pos);
		
		return pos - start;
	}

	public int dQualifier(byte[] dest, int pos) throws KSException
	{
		int start = pos;
		int ttype = KSDer.cint(dest[pos]);
		// Tag 22 (IA5String) is kept as cpsUri, and tag 48 (SEQUENCE) is skipped by its header
		// plus content length. Any other tag throws.
		if(ttype == 22)	
		{
			KSDerType map = KSDer.dIA5STRING(dest, pos);
			cpsUri = new byte[map.len];
			System.arraycopy(map.dest, 0, cpsUri, 0, map.len);
			pos += map.ret;
		} else
		if(ttype == 48)
		{

			KSDerType map = KSDer.dSEQUENCE(dest, pos);
			int tot_len = map.len;
			pos += map.ret;
			pos += tot_len;
		} else
		{
			throw new KSException(decodeText(""));
		}
		
		return pos - start;
	}

}
