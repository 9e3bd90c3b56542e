/*
 * Wraps one element in an explicit context-specific tag: the tag byte is the class code ORed with
 * the number, for example 0xa0 | 1 = 0xa1, and the content is the inner element's full encoding.
 */
package asn1;

import java.io.IOException;

import app.exception.CryptoException;

public class TaggedObject extends AsnObject {
	
	AsnObject content;
	
	public TaggedObject(TagClass tagClass, int tagNumber, AsnObject content) {
		super((byte)(tagNumber | tagClass.getCode()));
		
		switch(tagClass){
		case CONTEXT_SPECIFIC : this.content = content; break;
		default: throw new RuntimeException("not supported tagged type");
		}
	}

	@Override
	public byte[] getEncoded() throws CryptoException {
		ReverseOutputStream out = new ReverseOutputStream();
		try{
			out.write(content.getEncoded());
			// The length is the inner encoding's size, read before the header goes in.
			out.write(super.encodeTagAndLength(out.size()));
			
			byte[] returnData = out.toReversedArray();
			out.close();
			
			return returnData;
		}catch(IOException e){
			throw new CryptoException("tagged object failed", e);
		}
	}
	
}
