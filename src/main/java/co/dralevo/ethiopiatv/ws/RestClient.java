/*
 * Sends one blocking GET with Apache's DefaultHttpClient and stores the status code, the reason
 * phrase and the body for the getters. Until execute has run, the getters give 0 and null.
 */
package co.dralevo.ethiopiatv.ws;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Makes one HTTP request to a URL and keeps the body, the status code and the status text. When
 * no answer comes, the code is -1, the message tells why and the body stays null.
 */
public class RestClient {

	public enum RequestMethod {
		GET
	}

	private String url;
	private String response;
	private int responseCode;
	private String errorMessage;

	public RestClient(String url) {
		this.url = url;
	}

	public void execute(RequestMethod method) {
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
			responseCode = httpResponse.getStatusLine().getStatusCode();
			// The reason phrase is stored even on success, for example "OK" with 200, as RulesTest
			// checks.
			errorMessage = httpResponse.getStatusLine().getReasonPhrase();
			// The body is read whatever the status code, so an error page also lands in response.
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (IOException e) {
			// Only IOException is caught; response keeps its earlier value, which is null on a
			// fresh client.
			responseCode = -1;
			errorMessage = e.toString();
		}
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
