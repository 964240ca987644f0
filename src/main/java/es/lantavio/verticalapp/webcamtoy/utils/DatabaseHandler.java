package es.lantavio.verticalapp.webcamtoy.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps favourite pictures in one SQLite table, each row holding a picture uuid and its raw JSON.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "verticall_app";

	// Favourites table name
	private static final String TABLE_NAME = "favorites";

	// Favourites table column names
	private static final String KEY_UUID = "uuid";
	private static final String KEY_ID = "_id";
	private static final String JSON = "json";

	public DatabaseHandler(Context context) {
		// Raising DATABASE_VERSION runs onUpgrade, which drops the table and so loses every saved
		// favourite.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order is _id, uuid, json. getAllPictures reads the JSON by index 2, so this order
		// must not change.
		String CREATE_FAVORITES_TABLE = "CREATE TABLE " + TABLE_NAME + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_UUID + " TEXT,"
				+ JSON + " TEXT" + ")";
		db.execSQL(CREATE_FAVORITES_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Create, read and delete operations
	 */

	// Adding new favourite picture
	public void addPicture(String uuid, String json) {
		// uuid has no unique constraint, so adding the same picture twice stores two rows.
		// deletePictures removes all of them.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_UUID, uuid); // Picture UUID
		values.put(JSON, json); // Picture json

		// Inserting Row
		db.insert(TABLE_NAME, null, values);
		db.close(); // Closing database connection
	}

	// Deleting favourite pictures with the given uuid
	public void deletePictures(String uuid) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, KEY_UUID + " = ?", new String[] { uuid });
		db.close();
	}

	// Getting all favourite pictures
	public SkyLineObject getAllPictures() {
		SkyLineObject skylineobject = new SkyLineObject();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY "
				+ KEY_ID + " DESC";
		// Newest favourites come first, since _id grows with each insert.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				String json = cursor.getString(2);
				Log.d("json i guess", json);
				// A row whose JSON lacks any key read below is logged and left out, so the result
				// can be shorter than the table.
				try {
					JSONObject jObject = new JSONObject(json);
					PictureObject picture = new PictureObject();
					// json_object is the parsed object written back out, not the stored string as
					// it was.
					picture.json_object = jObject.toString();
					picture.uuid = jObject.getString("uuid");
					picture.name = jObject.getJSONObject("user").getString(
							"name");
					picture.userName = jObject.getJSONObject("user").getString(
							"username");
					picture.avatarUrl = jObject.getJSONObject("user").getString(
							"avatar_url");
					picture.description = jObject.getString("description");
					picture.thumbUrl = jObject.getString("thumb_url");
					picture.fullPicUrl = jObject
							.getString("full_picture_url");
					picture.source = jObject.getString("source");
					picture.picService = jObject.getString("picture_service");
					picture.timestamp = jObject.getInt("timestamp");

					skylineobject.items.add(picture);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		// close cursor and database
		cursor.close();
		db.close();
		// return picture list
		return skylineobject;
	}

	// used to see if the picture is in favourites.
	public boolean isfavourite(String uuid) {
		boolean v = true;
		SQLiteDatabase db = this.getWritableDatabase();
		// True when at least one row has this uuid, whatever the count.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ KEY_UUID + "= ?", new String[] { String.valueOf(uuid) });
		if (c.getCount() > 0)
			v = true;
		else
			v = false;
		c.close();
		db.close();
		return v;
	}
}
