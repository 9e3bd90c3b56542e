/*
 * Request object whose fields Gson fills by name from JSON. The handler factory is attached
 * afterwards by the parser, and createOperation turns the operation string into a handler through
 * that factory.
 */
package app.message;

import java.util.Map;

import webbridge.HandlerFactory;
import webbridge.OperationHandler;
import operation.OperationCodec;

public class ServiceRequest {
	
	private String serviceName;
	private int messageNumber;
	private String operation;	
	private HandlerFactory operationFactory;
	
	private String value;
	private String vikie;
	private String accessInfo;
	private String authTitle;
	private String authMessage;
	private boolean authRemove;
	
	private String key;
	private String salt;
	private int iter;
	private Map<String,String> values;

	public String getAccessInfo() {
		// Falls back to "window." when the JSON has no accessInfo.
		return accessInfo == null ? "window." : accessInfo;
	}

	
	public String getAuthMessage() {
		return authMessage;
	}

	public boolean isAuthRemove() {
		return authRemove;
	}


	public int getIter() {
		return iter;
	}


	public String getKey() {
		return key;
	}

	public int getMessageNumber() {
		return messageNumber;
	}

	/**
	 * Requires setOperationFactory to have run first, otherwise operationFactory is null and this
	 * throws; the operation text is passed through OperationCodec.decode before the lookup.
	 */
	public OperationHandler createOperation(){
		return this.operationFactory.createHandler(OperationCodec.decode(this.operation));
	}


	public String getSalt() {
		return salt;
	}
	
	public String getServiceName() {
		return serviceName;
	}

	public String getValue() {
		return value;

	}
	
	public void setOperationFactory(HandlerFactory factory) {
		this.operationFactory = factory;
		
	}

}
