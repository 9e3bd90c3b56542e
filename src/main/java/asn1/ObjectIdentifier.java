/*
 * Keeps an OBJECT IDENTIFIER as its raw DER content bytes and either re-encodes them behind a tag
 * and length or renders them as dotted text.
 */
package asn1;

import java.io.IOException;
import java.math.BigInteger;

import app.exception.CryptoException;

public class ObjectIdentifier extends AsnObject {
	byte[] bytes;
	
	public ObjectIdentifier(byte[] bytes) {
		super(TypeTag.OBJECT_IDENTIFIER);
		
		this.bytes = bytes;
	}

	@Override
	public byte[] getEncoded() throws CryptoException {
		ReverseOutputStream out = new ReverseOutputStream();
		try{
			out.write(bytes);
			out.write(super.encodeTagAndLength(bytes.length));
			
			byte[] returnData = out.toReversedArray();
			out.close();
			
			return returnData;
		}catch(IOException e){
			throw new CryptoException("oid failed", e);
		}
	}
	
	/**
	 * Each subidentifier is base-128 with the high bit marking continuation; the first also
	 * carries two arcs, below 40 meaning 0, below 80 meaning 1, else 2. For 2A 86 48: 42 gives
	 * 1.2, then 6 shifted by seven plus 72 gives 840, so the result is 1.2.840.
	 */
	public String toOidString(){
		StringBuffer strBuff = new StringBuffer();
		int position = 0;
		BigInteger big = null;
		long val = 0;
		boolean first = true;
		while(position != bytes.length){
			int b = bytes[position] & 0xff;
			
			// Values near the long limit move to BigInteger so the next seven-bit shift cannot
			// overflow.
			if(val <= 0x00ffffffffffff80L){
				val += (b & 0x7f);
				
				if((b & 0x80) == 0){
					if(first){
						if(val < 40){
							strBuff.append('0');
						}else if(val < 80){
							strBuff.append('1');
							val -= 40;
						}else{
							strBuff.append('2');
							val -= 80;
						}
						
						first = false;
					}
					
					strBuff.append('.');
					strBuff.append(val);
					val = 0;
				}else{
					val = val << 7;
				}
			}else{
				if(big == null){
					big = BigInteger.valueOf(val);
				}
				big = big.or(BigInteger.valueOf(b&0x7f));
				
				if((b&0x80) == 0){
					if(first){
						strBuff.append('2');
						big = big.subtract(BigInteger.valueOf(80));
						first = false;
					}
					
					strBuff.append('.');
					strBuff.append(big);
					big = null;
					val = 0;
				}else{
					big = big.shiftLeft(7);
				}
			}
			
			++position;
		}
		
		return strBuff.toString();
	}
	
	public String toString(){
		return toOidString();
	}
}
