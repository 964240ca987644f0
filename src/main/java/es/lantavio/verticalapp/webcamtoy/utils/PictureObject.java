/*
 * Plain holder of one listed picture, with its raw JSON kept.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

public class PictureObject {
	public String uuid,name,userName,avatarUrl,description,thumbUrl,thumbnail,fullPicUrl,
			picService,source;
	public int timestamp;
	public String json_object;
}
