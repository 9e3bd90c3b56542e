/*
 * Holds an arbitrary-size INTEGER and encodes it as tag, length and the value's minimal
 * two's-complement bytes; for example 128 gives 00 80 from toByteArray, so the result is 02 02 00
 * 80.
 */
package asn1;

import java.io.IOException;
import java.math.BigInteger;

import app.exception.CryptoException;

public class AsnInteger extends AsnObject {
	BigInteger value;
	
	public AsnInteger(int value){
		this(BigInteger.valueOf(value));
	}
	
	public AsnInteger(BigInteger value) {
		super(TypeTag.INTEGER);
		
		this.value = value;
	}

	@Override
	public byte[] getEncoded() throws CryptoException {
		ReverseOutputStream out = new ReverseOutputStream();
		try{
			byte[] data = value.toByteArray();
			out.write(data);
			out.write(super.encodeTagAndLength(data.length));
			
			byte[] returnData = out.toReversedArray();
			out.close();
			
			return returnData;
		}catch(IOException e){
			throw new CryptoException("integer failed", e);
		}
	}
	
	public BigInteger getValue() {
		return value;
	}

}
