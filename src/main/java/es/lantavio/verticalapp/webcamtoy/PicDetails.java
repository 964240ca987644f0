/*
 * Shows one picture's details from the intent extras and lets the user favourite it, share it or
 * open its source link. onCreate does four things: it reads the extras, sets the favourite flag
 * from DatabaseHandler, builds a confirm dialog whose Yes both toggles the local record and starts
 * FavouriteTask, and starts loading the large picture and avatar through the shared
 * SkylineAdapter.bgDrawable loader. onClick sends each click to the dialog, to ShareTask (which
 * fetches a short link and then opens a share chooser) or to a view intent for the source URL.
 * ClickReceiver opens the zoomable view.
 */
package es.lantavio.verticalapp.webcamtoy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.lantavio.verticalapp.webcamtoy.utils.DatabaseHandler;
import es.lantavio.verticalapp.webcamtoy.utils.ShortLinkObject;
import es.lantavio.verticalapp.webcamtoy.utils.SkylineAdapter;
import es.lantavio.verticalapp.webcamtoy.utils.getItems;

public class PicDetails extends BaseActivity implements View.OnClickListener {
	Bundle bundle;
	ImageView twavatar;
	Drawable icon;
	String str_description,place;
	TextView description;
	TextView when_who;
	TextView when;
	TextView interests_header;
	LinearLayout share_to, favorite, twitter;
	String sourceUrl;
	public int wheight;
	public String twitter_url;
	//side info
	TextView share;
	TextView item;
	String fav_message;
	TextView picService;
	String uuid;
	DatabaseHandler db;
	Boolean geo=false;
	Boolean hashtags = false;
	AlertDialog alert;
	Boolean favourite = false;
	String tweetUrl;
	getItems items = new getItems();
	//end side info
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.picdetails);
		icon = getResources().getDrawable(R.drawable.not_loaded_pic_stroke);

		// The extras are read without a null check. Every later step, including the dialog
		// callbacks and ClickReceiver, reads from this bundle.
		bundle =getIntent().getExtras();

		db = new DatabaseHandler(this);
		twitter = (LinearLayout) findViewById(R.id.twitter_layout);
		twitter.setOnClickListener(this);

		share_to = (LinearLayout) findViewById(R.id.share_layout);
		share_to.setOnClickListener(this);
		
		favorite = (LinearLayout) findViewById(R.id.favorite_layout);
		favorite.setOnClickListener(this);
		final TextView fav = (TextView) findViewById(R.id.favorites);
		
		// The stored state sets the starting flag. Only the favourite case changes the label;
		// otherwise the layout's own text stays.
		if(db.isfavourite(bundle.getString("uuid"))){
			fav.setText("Remove from favorites");
			favourite = true;
		}else{
			favourite = false;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(PicDetails.this);
		builder.setMessage("Are you sure?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			// The uuid field is assigned near the end of onCreate. The dialog only opens after a
			// click, so the field is set before Yes can run.
			public void onClick(DialogInterface dialog, int id) {
				// Yes toggles the state. It stores the uuid with the "jsonobject" extra, or
				// deletes by uuid, and keeps the label in step with the flag. Only Yes tells the server.
				new FavouriteTask().execute(uuid);
				if(!favourite){
					db.addPicture(bundle.getString("uuid"), bundle.getString("jsonobject"));
					fav.setText("Remove from favorites");
					favourite = true;
				}else{
					db.deletePictures(bundle.getString("uuid"));
					fav.setText("Store to favorites");
					favourite = false;
				}
				
			}

		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		// One dialog is built here and reused for every tap on the favourite row.
		alert = builder.create();

		ImageView picture = (ImageView) findViewById(R.id.detail_full_pic);
		ImageView avatar = (ImageView) findViewById(R.id.avatar);

		description = (TextView) findViewById(R.id.description);
		when_who = (TextView) findViewById(R.id.when_who);
		when = (TextView) findViewById(R.id.when);

		description.setText(bundle.getString("description"));

		when_who.setText(bundle.getString("name") + " - @" + bundle.getString("userName"));
		when.setText("taken " + bundle.getString("taken") + " ago");

		// The big picture is tagged with the thumb URL, which is also passed to the loader. The
		// avatar is tagged with its own URL and given the placeholder icon.
		picture.setTag(bundle.getString("thumb"));
		SkylineAdapter.bgDrawable.loadBigDrawable(bundle.getString("fullPicUrl"), picture,bundle.getString("thumb"));
		avatar.setTag(bundle.getString("avatarurl"));
		SkylineAdapter.bgDrawable.loadDrawable(bundle.getString("avatarurl"), avatar,icon);

		twitter_url = bundle.getString("source");
		uuid = bundle.getString("uuid");
		str_description = bundle.getString("description");
	}
	/**
	 * Only the full-picture view reacts. It passes both URLs on, so the zoom view can be given the
	 * thumb as well as the full image.
	 */
	public void ClickReceiver(View v){
		if(v.getId() == R.id.detail_full_pic){
			Intent full_pic = new Intent(this,TouchImageViewActivity.class);
			full_pic.putExtra("fullPicUrl", bundle.getString("fullPicUrl"));
			full_pic.putExtra("thumb", bundle.getString("thumb"));
			startActivity(full_pic);
		}
	}

	public void onClick(View v) {
		if(v.getId() == R.id.favorite_layout){
			// The dialog does not block; FavouriteTask starts only when the user answers Yes.
			alert.show();
		}else if(v.getId() == R.id.share_layout){
			dialog.show();
			// ShareTask's onPostExecute is where the progress dialog is dismissed.
			new ShareTask().execute(uuid);
		}else if(v.getId() == R.id.twitter_layout){
			// Opens the "source" extra with whichever app handles ACTION_VIEW for that URI.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(twitter_url));
			startActivity(i);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		dialog.isShowing();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}
	/**
	 * Returns true for the three ids handled here. About and terms open the same AboutTerms
	 * screen, each with a different URL string resource. Any other id goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnvalue = true;
		Log.d("",Integer.toString(item.getItemId()));
		switch (item.getItemId()) {

		case R.id.favourites:
			Intent favs = new Intent(this,FavouritesActivity.class);
			startActivity(favs);
			break;
		case R.id.about:
			Intent about = new Intent(this,AboutTerms.class);
			about.putExtra("url", getString(R.string.about));
			startActivity(about);
			break;
		case R.id.terms:
			Intent terms = new Intent(this,AboutTerms.class);
			terms.putExtra("url", getString(R.string.terms));
			startActivity(terms);
			break;
		default:
			returnvalue = super.onOptionsItemSelected(item); 
		}
		return returnvalue;
	}
	private class ShareTask extends AsyncTask<String, Void, ShortLinkObject>{

		/**
		 * params[0] is the picture uuid. The short link is requested with the token BaseActivity
		 * loaded.
		 */
		protected ShortLinkObject doInBackground(String... params) {
			return items.GetShortLink(params[0], auth_token);
			
		}
		@Override
		protected void onPostExecute(ShortLinkObject result) {
			// The spinner is dismissed before the null check, so it also closes when no link came
			// back. A null result opens no chooser.
			dialog.dismiss();
			if(result != null){
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);  
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ""); //optional
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi I found this picture "+result.shortlink);
				startActivity(Intent.createChooser(sharingIntent, "Share this picture"));
			}
		}
	}
	private class FavouriteTask extends AsyncTask<String,Void, String>{
		
		protected String doInBackground(String... params) {
			// Builds base + "/pictures/" + uuid + "?auth_token=" + token. For example, base "B",
			// uuid "42" and token "T" give "B/pictures/42?auth_token=T". The URL is the same
			// whether the picture is being added or removed.
			return items.Favourite(getString(R.string.api_base_url)+"/pictures/"+params[0]+"?auth_token="+getString(R.string.auth_token));
			
		}
		@Override
		protected void onPostExecute(String result) {
			// The server's reply is only logged; nothing on screen depends on it.
			Log.d("executed","now");
		}
	}
}
