/*
 * String keys for the code, message and data fields of a response.
 */
package co.dralevo.ethiopiatv.ws;

public class Constant {
	
	public static final String KEY_RESPONSE_CODE = "responseCode";
	public static final String KEY_RESPONSE_MESSAGE = "message";
	public static final String KEY_RESPONSE_DATA = "data";

}
