/*
 * Plain mutable holder filled through setters; its fields stay 0 and null until they are set.
 */
package co.dralevo.ethiopiatv.ws;

/**
 * Outcome of a web service call: the HTTP status code (-1 when no answer came) and its message.
 */
public class WSResponse {

	private int responseCode;
	private String responseMessage;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

}
