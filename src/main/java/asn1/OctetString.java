/*
 * Wraps raw bytes as an OCTET STRING; the content is written before the tag and length into a
 * reverse stream, so the reversed result reads tag, length, content.
 */
package asn1;

import java.io.IOException;

import app.exception.CryptoException;

public class OctetString extends AsnObject {
	byte[] content;
	
	public OctetString(byte[] content) {
		super(TypeTag.OCTET_STRING);
		
		this.content = content;
	}

	@Override
	public byte[] getEncoded() throws CryptoException {
		ReverseOutputStream out = new ReverseOutputStream();
		try{
			out.write(content);
			out.write(super.encodeTagAndLength(content.length));
			
			byte[] returnData = out.toReversedArray();
			out.close();
			
			return returnData;
		}catch(IOException e){
			throw new CryptoException("octetstring failed", e);
		}
	}
}
