/*
 * Plain holder of one picture's details, coordinates kept as strings and Doubles.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

public class PicDetailObject {
	public String uuid,fullPicUrl,description,thumbUrl,tweetId,source,picService,name,userName,avatarUrl,
			picService_icon,place,origin,lonstring,latstring;
	
	public int taken;
	
	public Double lon,lat;
}
