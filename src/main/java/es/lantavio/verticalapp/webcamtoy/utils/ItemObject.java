/*
 * Holds a list of pictures, created empty by the constructor.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

import java.util.ArrayList;

public class ItemObject {

	public ArrayList<PictureObject> pictures;

	public ItemObject() {
		pictures = new ArrayList<PictureObject>();
	}
}
