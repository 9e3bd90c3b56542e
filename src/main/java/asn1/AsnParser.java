/*
 * Decodes one DER element from a byte array into the AsnObject types, recursing into SEQUENCE and
 * context-specific tagged elements. Each element is read as a tag byte, a length from readLength,
 * then content from readBytes, all from one stream whose position advances as nested calls consume
 * it. An IOException, such as a length beyond the remaining bytes, is printed and that element
 * comes back as null.
 */
package asn1;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;

public class AsnParser {
	ByteArrayInputStream byteStream;
	DataInputStream dataStream;
	
	public AsnParser(byte[] data){
		byteStream = new ByteArrayInputStream(data);
		dataStream = new DataInputStream(byteStream);
	}
	
	public static AsnObject parse(byte[] data){
		AsnParser parser = new AsnParser(data);
		return parseObject(parser);
	}
	
	protected static AsnObject parseObject(AsnParser parser) {
		AsnObject returnObject = null;
		try {
			int type = parser.readByte();
			AsnObject.TagClass tagClass = AsnObject.TagClass.fromTag(type);
			AsnObject.TypeTag tag = AsnObject.TypeTag.fromCode(type);
			int length = parser.readLength();
			
			switch(tagClass){
			case CONTEXT_SPECIFIC :{
				// The tagged content is parsed as one nested element, and the low five bits of the
				// tag byte become the tag number, for example 0xa1 gives 1.
				AsnObject content = parseObject(parser);
				returnObject = new TaggedObject(tagClass, type & 0x1f, content);
				break;
			}
			default:{
				switch (tag) {
				case SEQUENCE: {
					Sequence seqObject = new Sequence();

					// A child's size is how far available() drops while parsing it; for length 6
					// with two 3-byte children, 10 remaining goes to 7 then 4 and length reaches
					// 0. A child that consumes nothing ends the loop.
					int before = parser.available();
					int after = 0;
					while(length > 0){
						AsnObject eleObj = parseObject(parser);
						seqObject.addElement(eleObj);
						
						after = parser.available();
						if (after == before) break;
						length -= before - after;
						before = after;
					}

					returnObject = seqObject;
					break;
				}

				case OCTET_STRING: {
					OctetString octetstring = new OctetString(parser.readBytes(length));

					returnObject = octetstring;
					break;
				}

				case BIT_STRING: {
					// The first content byte is the unused-bit count, so only length minus one
					// data bytes follow it.
					int unusedBits = parser.readByte();		
					BitString bitString = new BitString(unusedBits, parser.readBytes(length-1));
					
					returnObject = bitString;
					break;
				}

				case OBJECT_IDENTIFIER: {
					ObjectIdentifier id = new ObjectIdentifier(parser.readBytes(length));

					returnObject = id;
					break;
				}

				case INTEGER: {
					AsnInteger integer = new AsnInteger(new BigInteger(parser.readBytes(length)));

					returnObject = integer;
					break;
				}

				default:{
					// Unsupported universal types are skipped by reading past their content, and
					// null is returned for them.
					parser.readBytes(length);
					break;
				}
				}
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return returnObject;
	}
	
	public int available() throws IOException{
		return dataStream.available();
	}
	
	public int readByte() throws IOException{
		return dataStream.read();
	}
	
	public byte[] readBytes(int length) throws IOException{
		if (length < 0 || length > dataStream.available()) {
			throw new IOException("invalid length: " + length);
		}
		byte[] data = new byte[length];
		dataStream.read(data);
		
		return data;
	}
	
	/**
	 * length는 +/- 이슈로 여기서 부터는 unsigned operation을 하기 위해 byte로 데이터를 읽지 않는다.
	 */
	public int readLength() throws IOException{
		int length = readByte();
		// A first byte below 128 is the length itself; otherwise its low four bits count the
		// big-endian length bytes that follow, so 82 01 2c gives 300.
		if(length < 128) return length;
		else{
			int lengthCount = length & 0xf;
			length = 0;
			do{
				length = length | readByte();
				if(--lengthCount == 0) break;
				else length = length << 8;
			}while(lengthCount > 0);
		}
		
		return length;
	}
}
