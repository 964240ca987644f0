/*
 * Checks the details screen reached by tapping feed thumbnails: its text, the confirmed favourite
 * toggle with its database row and server request, sharing through a short link, and opening the
 * source page. Also checks the favourites screen built from saved pictures. Screens are started
 * through start(), so their loads have finished before the asserts run.
 */
package es.lantavio.verticalapp.webcamtoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import es.lantavio.verticalapp.webcamtoy.utils.DatabaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class DetailsTest extends AppTestBase {

	private static String text(PicDetails details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingTheRightPictureOpensItsDetails() {
		// Row 1, second thumbnail: the tap must resolve to that picture and not another in the
		// feed.
		Intent intent = tap(feed(), 1, R.id.thumb2);
		assertEquals(PicDetails.class.getName(), intent.getComponent().getClassName());
		PicDetails details = start(PicDetails.class, intent);
		assertEquals("Old bridge in fog", text(details, R.id.description));
		assertEquals("Ana Ruiz - @anaruiz", text(details, R.id.when_who));
		// The age text depends on the current clock, so only its shape is checked, such as "taken
		// 3 months, 1 week ago".
		assertTrue(text(details, R.id.when), text(details, R.id.when).matches("taken \\d+ months?(, \\d+ weeks?)? ago"));
	}

	private void answer(PicDetails details, int button) {
		// Every favourite change asks first; the message is checked before a button is pressed,
		// and settle lets any resulting request finish.
		details.findViewById(R.id.favorite_layout).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure?", shadowOf(alert).getMessage().toString());
		alert.getButton(button).performClick();
		settle();
	}

	@Test
	public void favouriteIsStoredAndRemovedOnlyOnYes() {
		Intent intent = tap(feed(), 0, R.id.thumb1);
		PicDetails details = start(PicDetails.class, intent);
		DatabaseHandler db = new DatabaseHandler(details);
		assertEquals("Store to favorites", text(details, R.id.favorites));
		// Declining changes neither the label, the database nor the server.
		answer(details, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Store to favorites", text(details, R.id.favorites));
		assertFalse(db.isfavourite("pic-0001"));
		String request = "/api/v0.6/pictures/pic-0001?auth_token=placeholder-token";
		assertFalse(api.requests.contains(request));

		// Confirming stores the picture locally and sends the favourite request exactly once.
		answer(details, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Remove from favorites", text(details, R.id.favorites));
		assertEquals("pic-0001", db.getAllPictures().items.get(0).uuid);
		assertEquals(1, Collections.frequency(api.requests, request));

		// A new screen for the same picture reads the stored state, so it offers removal.
		PicDetails again = start(PicDetails.class, intent);
		assertEquals("Remove from favorites", text(again, R.id.favorites));
		answer(again, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(db.isfavourite("pic-0001"));
		// Declining the removal keeps the row and sends nothing more.
		assertEquals(1, Collections.frequency(api.requests, request));
		answer(again, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Store to favorites", text(again, R.id.favorites));
		assertFalse(db.isfavourite("pic-0001"));
	}

	@Test
	public void shareOpensTheChooserWithTheShortLinkEvenForAFavourite() {
		Intent intent = tap(feed(), 0, R.id.thumb1);
		PicDetails details = start(PicDetails.class, intent);
		answer(details, AlertDialog.BUTTON_POSITIVE);
		details.findViewById(R.id.share_layout).performClick();
		// The progress dialog stays up while the short link waits in the background and closes
		// once settle has run the fetch.
		assertTrue(details.dialog.isShowing());
		settle();
		assertFalse(details.dialog.isShowing());
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.matches("Hi I found this picture http://s\\.vendor\\.example/\\w+"));
		assertTrue(api.requests.contains("/api/v0.6/picture/pic-0001/shortlink?auth_token=placeholder-token"));

		// The same intent with an unknown uuid: the lookup yields nothing, so the dialog closes
		// and no chooser opens.
		intent.putExtra("uuid", "no-such-picture");
		PicDetails unknown = start(PicDetails.class, intent);
		unknown.findViewById(R.id.share_layout).performClick();
		settle();
		assertFalse(unknown.dialog.isShowing());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void sourceOpensThePictureSource() {
		PicDetails details = start(PicDetails.class, tap(feed(), 0, R.id.thumb1));
		details.findViewById(R.id.twitter_layout).performClick();
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.vendor.example/p/pic-0001", view.getDataString());
	}

	@Test
	public void favouritesScreenListsTheSavedPicturesNewestFirst() {
		// With nothing saved yet, the screen shows its empty message.
		FavouritesActivity empty = start(FavouritesActivity.class, null);
		assertEquals("No favorites found", ((TextView) empty.findViewById(R.id.fav_loader)).getText().toString());

		VerticalAppActivity feed = feed();
		for (int row = 0; row < 2; row++) {
			// Saves the first picture of rows 0 and 1, pic-0001 and then pic-0003.
			answer(start(PicDetails.class, tap(feed, row, R.id.thumb1)), AlertDialog.BUTTON_POSITIVE);
		}
		FavouritesActivity favourites = start(FavouritesActivity.class, null);
		assertEquals(1, rows(favourites).getCount());
		Intent newest = tap(favourites, 0, R.id.thumb1);
		// The later-saved pic-0003 takes the first slot and pic-0001 the second.
		assertEquals("pic-0003", newest.getStringExtra("uuid"));
		assertEquals("Cat on a windowsill", start(PicDetails.class, newest).description.getText().toString());
		assertEquals("pic-0001", tap(favourites, 0, R.id.thumb2).getStringExtra("uuid"));
		shadowOf(Looper.getMainLooper()).idle();

		// both removed, a tap on the header reloads: no rows stay, and the header comes to rest
		answer(start(PicDetails.class, tap(favourites, 0, R.id.thumb1)), AlertDialog.BUTTON_POSITIVE);
		// Removes the second saved picture too; both taps still find their picture in row 0 of the
		// list already shown.
		answer(start(PicDetails.class, tap(favourites, 0, R.id.thumb2)), AlertDialog.BUTTON_POSITIVE);
		ListView list = (ListView) favourites.findViewById(R.id.list);
		TextView label = (TextView) list.findViewById(R.id.pull_to_refresh_text);
		((View) label.getParent()).performClick();
		settle();
		// After the reload only the header remains, so the list counts 1.
		assertEquals(1, list.getCount());
		// The completed refresh put the header back at its tap label.
		assertEquals(favourites.getString(R.string.pull_to_refresh_tap_label), label.getText().toString());
	}
}
