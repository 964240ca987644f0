/*
 * One page of pictures; items starts empty so callers can add directly.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

import java.util.ArrayList;

public class SkyLineObject {

	public int page_size;
	public int offset;
	
	public ArrayList<PictureObject> items;

	public SkyLineObject() {
		items = new ArrayList<PictureObject>();
	}
}
