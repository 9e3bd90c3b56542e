/*
 * Collects child elements in insertion order and encodes them together as one SEQUENCE.
 */
package asn1;

import java.io.IOException;
import java.util.ListIterator;
import java.util.Vector;

import app.exception.CryptoException;

public class Sequence extends AsnObject {
	Vector<AsnObject> elements = new Vector<AsnObject>();
	
	public Sequence() {
		super(TypeTag.SEQUENCE);
	}

	@Override
	public byte[] getEncoded() throws CryptoException {
		// Children go in last to first so that the final reversal restores their insertion order.
		ReverseOutputStream out  = new ReverseOutputStream();
		
		ListIterator<AsnObject> eleItr = elements.listIterator();
		while(eleItr.hasNext()) eleItr.next();					//리스트 마지막 element 까지 이동. 여기서 역순으로 출력.
		
		try{
			while(eleItr.hasPrevious()) out.write(eleItr.previous().getEncoded());
			
			// out.size() here is the total encoded size of all children, since the header has not
			// been written yet.
			out.write(super.encodeTagAndLength(out.size()));
									
			byte[] returnData = out.toReversedArray();
			out.close();
			
			return returnData;
		}catch(IOException e){
			throw new CryptoException("sequence failed", e);
		}
	}
	
	public void addElement(AsnObject object){
		elements.add(object);
	}
	public AsnObject getElement(int position) {
		return elements.get(position);
	}
}
