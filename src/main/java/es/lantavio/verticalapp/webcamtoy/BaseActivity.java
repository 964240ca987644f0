/*
 * Gives each screen that extends it three things: an auth token read from string resources, a
 * cancelable spinner progress dialog labelled "Loading...", and a UTF-8 URL-encoding helper.
 * Subclasses must call super.onCreate before using dialog or auth_token, because both are set
 * there.
 */
package es.lantavio.verticalapp.webcamtoy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseActivity extends Activity {
	ImageView loading;
	AnimationDrawable loadAnimation;
	public static final String PREF_ID="USER_DATA";
	public String auth_token;
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		auth_token = getString(R.string.auth_token);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Loading...");
		dialog.setCancelable(true);
	}

	public String urlencoder(String url) {
		String newstr = "";
		try {

			newstr = URLEncoder.encode(url,"utf-8");
			// URLEncoder writes spaces as "+", so "red car" becomes "red,car". A failed encoding
			// returns the empty string.
			newstr = newstr.replace("+", ",");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return newstr;
	}
	public ProgressDialog dialog;
}
