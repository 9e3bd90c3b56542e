/*
 * Holds BIT STRING content as an unused-bit count plus data bytes; encoding writes data, the count
 * byte, then the header for data.length+1 into a reverse stream, so the output reads tag, length,
 * count, data.
 */
package asn1;

import java.io.IOException;

import app.exception.CryptoException;

public class BitString extends AsnObject {
	byte[] data;
	int unusedBits = 0;
	
	public BitString(int unusedBits, byte[] data){
		super(TypeTag.BIT_STRING);
		
		this.data = data;
		this.unusedBits = unusedBits;
	}
	
	public byte[] getEncoded() throws CryptoException{
		ReverseOutputStream out = new ReverseOutputStream();
		try{
			out.write(data);
			out.write(unusedBits);
			out.write(super.encodeTagAndLength(data.length+1));
			
			byte[] returnData = out.toReversedArray();
			
			out.close();
			
			return returnData;
		}catch(IOException e){
			throw new CryptoException("bit string failed", e);
		}
	}
}
