/*
 * Fetches JSON text over HTTP and turns picture listings and short-link replies into SkyLineObject
 * and ShortLinkObject values. getJson opens a plain HttpURLConnection and reads the body through
 * convertStreamToString, and connect does the same read through the Apache HTTP client.
 * loadSkyLines and GetShortLink call getJson, fetch once more when the reply is null or under five
 * characters, and then parse it with org.json. The only state the methods share is api_url, from
 * which GetShortLink builds its request address.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getItems {

	int interestcount, favoritecount;
	String itemCount;
	/**
	 * Base prefix that GetShortLink extends with "picture/<uuid>/shortlink?auth_token=<token>".
	 */
	String api_url = "http://api.vendor.example/api/v0.6/";
	public getItems(){
		
	}
	
	
	
	/**
	 * Returns the response body as text, or null when the response carries no entity or the
	 * request throws ClientProtocolException or IOException.
	 */
	public static String connect(String url){
	    HttpClient httpclient = new DefaultHttpClient();
	 
	    // Prepare a request object
	    HttpGet httpget = new HttpGet(url); 
	 
	    // Execute the request
	    HttpResponse response;
	    try {
	        response = httpclient.execute(httpget);
	 
	        // Get hold of the response entity
	        HttpEntity entity = response.getEntity();
	 
	        // If the response does not enclose an entity, there is no need
	        // to worry about connection release
	        if (entity != null) {
	 
	            // A Simple JSON Response Read
	            InputStream instream = entity.getContent();
	            String result= convertStreamToString(instream);
	            // now you have the string representation of the HTML request
	            instream.close();
	            return result;
	        }
	 
	       
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {}
	    return null;
	}
	private static String convertStreamToString(InputStream is) {
	    /*
	     * Reads the stream line by line into a StringBuilder,
	     * appending a newline after each line, and closes the
	     * stream when done.
	     */
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        try {
	            while ((line = reader.readLine()) != null) {
	                // Every line read gets "\n" appended, so a body of "[]" with no trailing
	                // newline comes back as "[]\n", and "\r\n" line endings become "\n".
	                sb.append(line + "\n");
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            try {
	                is.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return sb.toString();

	}
	
	
	 /**
	  * HttpURLConnection.getInputStream throws an IOException for error statuses such as 404, so
	  * those replies yield null here just like network failures; a malformed URL also yields null,
	  * since response is never assigned.
	  */
	 public String getJson(String jsonUrl) {
	        String response = null;
	        try {
	            URL url = new URL(jsonUrl);
	            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
	            urlConn.connect();
	            InputStream in = urlConn.getInputStream();              
	            response = convertStreamToString(in);
	            in.close();
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            response = null;
	        }
	        
	        return response;
	    }
	 public SkyLineObject loadSkyLines(String url) 
	    {    
	    	SkyLineObject skylineobject = new SkyLineObject();
	    	try
	    	{
	    		String jsonstr = getJson(url);
	    		
	    		// A reply of "[]" reads back as "[]\n", which is 3 characters and so below 5, and
	    		// triggers one more fetch. Only a null second reply ends the call; a second short
	    		// reply still goes on to parsing.
	    		if (jsonstr == null || jsonstr.length()<5)
	    		{
	    			jsonstr = getJson(url);	    				
	    		if (jsonstr == null)
	    		{
	    			Log.d("HOST","EC");
	    			return null;
	    		}
	    	}
	    		
	    		// The body is expected to be a JSON array. Wrapping it as the value of a results
	    		// key lets JSONObject parse it, because org.json accepts the unquoted key. If the
	    		// body is an object instead, getJSONArray throws a JSONException and the method
	    		// returns null.
	    		JSONObject jObject = new JSONObject("{ results:"+jsonstr+"}");	    
	    		if (jObject.has("results"))
	    		{
	    			JSONArray skylines = jObject.getJSONArray("results");
	    			
	    			for (int i=0; i<skylines.length(); i++)
	    			{
	    				PictureObject picture = new PictureObject();
	    				// Each element keeps its own JSON text. A missing key among the reads
	    				// below, or a non-integer timestamp, throws a JSONException, which
	    				// discards the whole list and returns null.
	    				picture.json_object = skylines.getJSONObject(i).toString();
	    				picture.uuid = skylines.getJSONObject(i).getString("uuid");
	    				 picture.name = skylines.getJSONObject(i).getJSONObject("user").getString("name");
	    				 picture.userName = skylines.getJSONObject(i).getJSONObject("user").getString("username");
	    				 picture.avatarUrl = skylines.getJSONObject(i).getJSONObject("user").getString("avatar_url");
	    				 picture.description = skylines.getJSONObject(i).getString("description");
	    				 picture.thumbUrl = skylines.getJSONObject(i).getString("thumb_url");
	    				 picture.fullPicUrl = skylines.getJSONObject(i).getString("full_picture_url");
	    				 picture.source = skylines.getJSONObject(i).getString("source");
	    				 picture.picService = skylines.getJSONObject(i).getString("picture_service");
	    				 picture.timestamp = skylines.getJSONObject(i).getInt("timestamp");
	    				 
	    				 skylineobject.items.add(picture);
	    			}
	    			
	    			
	    		}
	    		else
	    		{
	    			skylineobject = null;	    	
	    		}
	    		
	    		return skylineobject;	    	
	    	}
	    	
	    	catch(JSONException e)
	    	{
	    		Log.d("CAUGHT",e.toString());
	    		e.printStackTrace();
	    		return null;
	    	}	    	
	    }
	 
	 /**
	  * Encodes in application/x-www-form-urlencoded form with UTF-8, so "a b&c" becomes "a+b%26c";
	  * if the encoding is reported unsupported, the result is "".
	  */
	 public String urlencoder(String raw)
	 {
		 String encoded = "";
		 try {
			encoded = URLEncoder.encode(raw, "utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		 
	return encoded;
		 
	 }
	 /**
	  * Returns the raw body of a GET to url, or null on failure.
	  */
	 public String Favourite (String url)
	 {
		 
		 return getJson(url);
	 }

    /**
     * Returns null if both fetches give null. If there is no "short_link" key, it returns an
     * object with shortlink left unset.
     */
    public ShortLinkObject GetShortLink(String uuid, String auth_token)
	{
    	 ShortLinkObject data = new ShortLinkObject();
		 try
	    	{
	    		// uuid and auth_token are concatenated into the address exactly as given.
	    		String jsonstr = getJson(api_url + "picture/" + uuid + "/shortlink?auth_token=" + auth_token);
	    		
	    		if (jsonstr == null || jsonstr.length()<5)
	    		{
	    			jsonstr = getJson(api_url + "picture/" + uuid + "/shortlink?auth_token=" + auth_token);	    				
	    		}
	    		if (jsonstr == null)
	    		{
	    			   data = null;
	    		}
	    		else 
	    		{
	    			/// Obtenemos el json del url corto
	    			JSONObject jObject = new JSONObject(jsonstr);	 
		    		// Unlike loadSkyLines, the reply here is parsed directly as a JSON object.
		    		if (jObject.has("short_link"))
		    		{
		    			data.shortlink = jObject.getString("short_link");
		    			
		    			
		    		}
	    		}
	    		
	    	   	
	    	}
	    	
	    	catch(JSONException e)
	    	{
               // A reply that is not a valid JSON object also ends with null.
               data = null;
	    	}	    	
	
	 	
	
	    return data;
}
	 
}
