/*
 * Builds ServiceRequest objects from JSON text and attaches the one factory given at construction,
 * so every parsed request creates its handlers through that factory.
 */
package app.message;

import com.google.gson.Gson;
import com.seltavel.landetia.exception.VFException;

import webbridge.HandlerFactory;

public class ServiceRequestParser {
	private HandlerFactory operationFactory;
	
	public ServiceRequestParser(HandlerFactory opFactory){
		this.operationFactory = opFactory;
	}
	
	public ServiceRequest parse(final String json) throws VFException {
		Gson gson = new Gson();
		ServiceRequest ret = gson.fromJson(json, ServiceRequest.class);
        // Runs after Gson so the factory always replaces anything set during deserialization.
        ret.setOperationFactory(operationFactory);
        return ret;
    }
}
