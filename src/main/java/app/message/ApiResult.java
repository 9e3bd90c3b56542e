/*
 * Carries a result code, message and message number, defaulting to "0", "success" and "-1", and
 * flattens them into a string map for JsonConverter.
 */
package app.message;

import java.util.HashMap;
import java.util.Map;

public class ApiResult {
	private String resultCode;
	private String resultMessage;
	private String messageNumber;
	private Map<String,String> values;
	
	public ApiResult() {
		resultCode = "0";
		resultMessage = "success";
		messageNumber = "-1";
		values = null;
	}

	public Map<String,String> toMap() {
		// Writes into the values map itself, so a map given through setValues is changed and
		// returned, and any of its entries named resultCode, resultMessage or messageNumber are
		// overwritten.
		if(null == values) values = new HashMap<String,String>();
		values.put("resultCode", resultCode);
		values.put("resultMessage", resultMessage);
		values.put("messageNumber", messageNumber);
		return values;
	}
	
	public void setMessageNumber(int messageNumber) {
		this.messageNumber = Integer.toString(messageNumber);
	}
	
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	
	public void setValues(Map<String,String> values) {
		this.values = values;
	}

}
