/*
 * Checks the main feed against ApiStandIn: the first request and the two-per-row layout, the
 * connection problem dialog for failed loads, and pull-to-refresh. It also covers paging once the
 * end is reached and the options menus. A last check confirms that every resource reference in the
 * app's sources names a resource of the same type and name.
 */
package es.lantavio.verticalapp.webcamtoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import es.lantavio.verticalapp.webcamtoy.utils.getItems;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedTest extends AppTestBase {

	@Test
	public void feedShowsTheNewestPicturesTwoARowAndAnOddLastAlone() {
		VerticalAppActivity activity = feed();
		// The first load asks for 60 pictures at once.
		assertEquals("/api/v0.6/pictures?amount=60&auth_token=placeholder-token", feedRequests().get(0));
		// Five pictures make three rows: two full and one holding a single picture.
		assertEquals(3, rows(activity).getCount());
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Child indexes count from the first visible position, and list position 0 is the header,
		// so 1 is the first row and 3 the last.
		View first = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, first.findViewById(R.id.thumb2).getVisibility());
		View last = list.getChildAt(3 - list.getFirstVisiblePosition());
		assertEquals(View.GONE, last.findViewById(R.id.thumb2).getVisibility());
		// The lone picture widens to nearly the whole list width.
		assertTrue(last.findViewById(R.id.thumb1).getWidth() > list.getWidth() * 9 / 10);
		assertEquals("pic-0001", tap(activity, 0, R.id.thumb1).getStringExtra("uuid"));
		assertEquals("pic-0005", tap(activity, 2, R.id.thumb1).getStringExtra("uuid"));
	}

	@Test
	public void failedLoadsOpenConnectionProblemWhoseOkFinishes() throws Exception {
		String apiUrl = RuntimeEnvironment.getApplication().getString(R.string.api_url);
		// Called directly on the API address with no auth_token, the load gives null.
		assertNull("no auth_token is refused", new getItems().loadSkyLines(apiUrl + "?amount=60"));

		File broken = File.createTempFile("pictures", ".json");
		// One entry holding only a uuid and a timestamp; loading it must end in the connection
		// problem dialog.
		Files.write(broken.toPath(), "[{\"uuid\":\"no-user\",\"timestamp\":1}]".getBytes());
		serve(broken.getPath());
		assertConnectionProblem();

		int port;
		// Binds a free port and closes it at once, so nothing listens on the number kept.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		// With http.proxyPort set to that unused port, the feed's load must fail too.
		System.setProperty("http.proxyPort", String.valueOf(port));
		assertConnectionProblem();
	}

	private void assertConnectionProblem() {
		VerticalAppActivity activity = feed();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Connection problem", shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued work so the finish requested by OK has taken effect.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pullingDownPastTheHeaderReloadsTheFirstPage() {
		VerticalAppActivity activity = feed();
		ListView list = (ListView) activity.findViewById(R.id.list);
		TextView label = (TextView) list.findViewById(R.id.pull_to_refresh_text);
		// After loading, the header is scrolled out of view, so position 1 is the first visible.
		assertEquals(1, list.getFirstVisiblePosition());
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The first move that finds the header whole sets the pull start, so by y=600 the pull is
		// at most (600 - 30) / 2 = 285, which must exceed the header's height.
		for (int y = 30; y <= 600; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		assertEquals(activity.getString(R.string.pull_to_refresh_release_label), label.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		// Releasing past the threshold shows the refreshing label before any loading has run.
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), label.getText().toString());
		settle();
		assertEquals(2, feedRequests().size());
		// A refresh repeats the first request exactly instead of asking for older pictures.
		assertEquals(feedRequests().get(0), feedRequests().get(1));
		assertEquals(activity.getString(R.string.pull_to_refresh_tap_label), label.getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		// On completion the header hides again with its spinner gone.
		assertEquals(1, list.getFirstVisiblePosition());
	}

	@Test
	public void reachingTheEndLoadsThirtyOlderPicturesOnePageAtATime() throws Exception {
		JSONArray many = new JSONArray(new String(Files.readAllBytes(new File("stubs/pictures.json").toPath())));
		JSONObject template = many.getJSONObject(0);
		// Each copy of the first picture gets its own uuid many-i and a timestamp that falls as i
		// grows, giving 70 pictures in all.
		for (int i = many.length(); i < 70; i++) {
			many.put(new JSONObject(template.toString()).put("uuid", "many-" + i).put("timestamp", 1700000000 - i));
		}
		File file = File.createTempFile("pictures", ".json");
		Files.write(file.toPath(), many.toString().getBytes());
		serve(file.getPath());

		VerticalAppActivity activity = feed();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Only the first 60 of the 70 arrive, two to a row.
		assertEquals(30, rows(activity).getCount());
		int oldest = activity.itemlist.get(59).timestamp;
		// Reaches the end, steps back and reaches it again; the second page must still be
		// requested only once.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.setSelection(list.getCount() - 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Runs the queued fetch without delivering what it posts to the main thread, so the list
		// must still hold 60.
		background.runAll();
		assertEquals("the list grows only on the main thread", 60, activity.itemlist.size());
		settle();
		List<String> requests = feedRequests();
		// The next page asks for 30 pictures with until one below the oldest timestamp shown.
		String secondPage = "/api/v0.6/pictures?amount=30&auth_token=placeholder-token&until=" + (oldest - 1);
		assertEquals(secondPage, requests.get(1));
		assertEquals(1, Collections.frequency(requests, secondPage));
		// 60 + 10 remaining = 70 pictures, 35 rows.
		assertEquals(35, rows(activity).getCount());
		assertEquals("many-60", activity.itemlist.get(60).uuid);

		// the next end asks for pictures older than every one: nothing is appended
		list.setSelection(list.getCount() - 1);
		settle();
		requests = feedRequests();
		// The until value again follows the oldest entry shown, now at index 69.
		assertTrue(requests.get(requests.size() - 1).endsWith("&until=" + (activity.itemlist.get(69).timestamp - 1)));
		assertEquals(70, activity.itemlist.size());
	}

	@Test
	public void menusOpenFavouritesAboutAndTerms() {
		// Both screens get their menus from BaseActivity; the second starts its own feed to tap a
		// thumbnail.
		for (BaseActivity activity : new BaseActivity[] { feed(), start(PicDetails.class, tap(feed(), 0, R.id.thumb1)) }) {
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			assertEquals(3, menu.size());
			activity.onOptionsItemSelected(new RoboMenuItem(R.id.favourites));
			assertEquals(FavouritesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			for (int id : new int[] { R.id.about, R.id.terms }) {
				activity.onOptionsItemSelected(new RoboMenuItem(id));
				android.content.Intent page = shadowOf(activity).getNextStartedActivity();
				assertEquals(AboutTerms.class.getName(), page.getComponent().getClassName());
				String url = activity.getString(id == R.id.about ? R.string.about : R.string.terms);
				assertEquals(url, page.getStringExtra("url"));
				AboutTerms shown = Robolectric.buildActivity(AboutTerms.class, page).setup().get();
				// The started page loads exactly the address it was given.
				assertEquals(url, shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
			}
		}
	}

	/** Every R.type.name that the code uses resolves to the resource of that type and name. */
	@Test
	public void eachResourceIdTheCodeUsesNamesItsResource() throws Exception {
		// Matches uses such as R.layout.name in the source text, capturing the type and the name.
		Pattern use = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
		int checked = 0;
		for (File source : Files.walk(new File("src/main/java").toPath()).map(p -> p.toFile()).filter(f -> f.getName().endsWith(".java")).toArray(File[]::new)) {
			Matcher m = use.matcher(new String(Files.readAllBytes(source.toPath())));
			while (m.find()) {
				// Skips every match in a file named utils.java, whose references are to android.R.
				if (source.getName().equals("utils.java")) {
					continue; // android.R there
				}
				// Reflects into the app's R class, for example the field about in R$string, and
				// reads its id.
				Field field = Class.forName(R.class.getName() + "$" + m.group(1)).getField(m.group(2));
				String name = RuntimeEnvironment.getApplication().getResources().getResourceName(field.getInt(null));
				// A resolved name has the form package:type/name, so its tail must repeat the type
				// and name from the source.
				assertTrue(name, name.endsWith(":" + m.group(1) + "/" + m.group(2)));
				checked++;
			}
		}
		// Guards against a scan that found too few references to prove anything.
		assertTrue(checked > 40);
	}
}
