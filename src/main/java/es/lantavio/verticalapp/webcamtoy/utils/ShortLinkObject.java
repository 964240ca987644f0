/*
 * Plain holder of a short-link result with error and notification fields.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

public class ShortLinkObject {

	public String url,level,message,shortlink;
	
	//error
	public int err_code;
	public String err_state,err_text,api_version;
	public Boolean notification=false;
	
}
