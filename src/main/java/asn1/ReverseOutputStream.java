/*
 * Builds an encoding back to front: callers write content first and headers last, and
 * toReversedArray flips the buffer. Arrays are stored reversed so they read forward again, e.g.
 * writing {1,2} then {30,02} yields 30 02 01 02.
 */
package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ReverseOutputStream extends OutputStream{
	ByteArrayOutputStream buffer;
	
	public ReverseOutputStream() {
		buffer = new ByteArrayOutputStream();
	}
	
	public int size(){
		return buffer.size();
	}
	
	public byte[] toReversedArray() {
		byte[] b = buffer.toByteArray();
		byte[] r = new byte[b.length];
		for(int i = 0; i < b.length; ++i){
			r[i] = b[b.length-i-1];
		}
		
		return r;
	}
	
	@Override
	public void write(int datum) throws IOException {
		buffer.write(datum);
	}
	
	@Override
	public void write(byte[] data) throws IOException {
		int position = data.length-1;
		while(position >= 0) buffer.write(data[position--]);
	}
	
}
