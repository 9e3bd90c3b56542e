package asn1;

import java.io.ByteArrayOutputStream;

import app.exception.CryptoException;

/**
 * Base of the DER objects. Each subclass writes its content bytes, then prepends the tag and
 * length built from the single tag byte kept here.
 */
public abstract class AsnObject {
	private int tag;
	
	public enum TagClass{
		UNIVERSAL(0),
		CONTEXT_SPECIFIC((byte)0xa0);
		
		private int number;
		private byte code;
		
		TagClass(int code) {
			this.code = (byte)code;
		}
		
		public byte getCode(){
			return code;
		}
		
		public int getNumber(){
			return this.number;
		}
		
		/**
		 * Any tag whose high nibble is 0xa0 is treated as context-specific, and its low nibble
		 * becomes the tag number. For example 0xa1 gives number 1.
		 */
		public static TagClass fromTag(int tag){
			if(0xa0 != (tag & 0xf0)) return UNIVERSAL;
			TagClass c = CONTEXT_SPECIFIC;
			// The number is kept on the shared enum constant, so every caller sees the most recent
			// value. Read it right after fromTag returns.
			c.number = tag & 0xf;
			return c;
		}
	}
	
	/**
	 * sequence, octetstring 등의 Asn.1 타입들.
	 *
	 */
	public enum TypeTag{
		UNKNOWN(0x00),
		BOOLEAN(0x01),
		INTEGER(0x02),
		BIT_STRING(0x03),
		OCTET_STRING(0x04),
		OBJECT_IDENTIFIER(0x06),
		NULL(0x05),
		SEQUENCE(0x30);
		
		byte code;
		
		TypeTag(int code){
			this.code = (byte)code;
		}
		
		public byte getCode(){
			return code;
		}
		
		public static TypeTag fromCode(int code){
			switch(code){
				case 0x04 : return OCTET_STRING;
				case 0x30 : return SEQUENCE;
				case 0x03 : return BIT_STRING;
				case 0x02 : return INTEGER;
				case 0x06 : return OBJECT_IDENTIFIER;
				case 0x01 : return BOOLEAN;
				case 0x05 : return NULL;
				default   : return UNKNOWN;
			}
		}
	}
	
	public AsnObject(int tag){
		this.tag = tag;
	}
	
	public AsnObject(TypeTag type){
		this.tag = type.getCode();
	}
	
	/**
	 * 각 객체들은 요구되는 encoding 함수만 구현. 전체 object encoding은 각 object의 태그 타입 및 길이가 함께 필요.
	 */
	abstract public byte[] getEncoded() throws CryptoException;
	
	/**
	 * Writes the tag, then a short-form length below 0x80, 0x81 followed by one byte below 0x100,
	 * or 0x82 followed by two big-endian
	 * bytes below 0x10000. For example 300 is written as 82 01 2c. Longer lengths throw.
	 */
	protected byte[] encodeTagAndLength(int length) throws CryptoException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write((byte)tag);
		
		byte b = 0;
		if (length < 0x80) {
			b = (byte) length;
		} else if (length < 0x100) {
			out.write((byte) 0x81);
			b = (byte) length;
		} else if (length < 0x10000) {
			out.write((byte) 0x82);
			out.write((byte) ((length & 0xff00) >> 8));
			b = (byte) (length & 0xff);
		} else {
			throw new CryptoException("supportable length is exceeded.");
		}
		out.write(b);
		
		return out.toByteArray();
	}
}
