/*
 * Before each test, routes every AsyncTask to a paused executor, empties the shared picture
 * downloader and starts ApiStandIn on the default pictures file. Tests start screens through
 * start(), which runs their background work via settle(), and read what the server received from
 * api.requests.
 */
package es.lantavio.verticalapp.webcamtoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import apistub.ApiStandIn;
import es.lantavio.verticalapp.webcamtoy.utils.SkylineAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Runs the app against the API stand-in on stubs/pictures.json, its background work stepped by settle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	ApiStandIn api;
	final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void startApi() throws Exception {
		// Background work now waits in this executor until settle or runAll runs it.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// bgDrawable is static, so bitmaps and tasks from an earlier test would otherwise carry
		// over.
		SkylineAdapter.bgDrawable.Reset();
		serve("stubs/pictures.json");
	}

	void serve(String picturesFile) throws Exception {
		// Stops any running server first, so a test can switch to another pictures file before
		// starting a screen.
		if (api != null) {
			api.stop();
		}
		api = new ApiStandIn(picturesFile);
		api.pointAppHere();
	}

	@After
	public void stopApi() {
		api.stop();
		background.shutdown();
	}

	/** Runs every queued background task and what it posts back, until nothing is left. */
	void settle() {
		// Each round delivers posted main-thread work and then runs the queued tasks; a round that
		// runs none ends the loop, and the 50-round cap stops work that keeps requeueing itself.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (background.runAll() == 0) {
				return;
			}
		}
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	VerticalAppActivity feed() {
		return start(VerticalAppActivity.class, null);
	}

	static SkylineAdapter rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The list wraps the rows' adapter to add the refresh header, so the wrapped one is
		// returned.
		return (SkylineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps a thumbnail of a row and returns the details intent that the tap starts. */
	static Intent tap(Activity activity, int row, int thumbId) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Builds a fresh view for the row instead of one on screen, so the row need not be
		// visible.
		View view = rows(activity).getView(row, null, list);
		view.findViewById(thumbId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The feed requests (api_url) the stand-in has seen. */
	List<String> feedRequests() {
		List<String> feed = new ArrayList<String>();
		for (String r : new ArrayList<String>(api.requests)) {
			if (r.startsWith("/api/v0.6/pictures?")) {
				feed.add(r);
			}
		}
		return feed;
	}
}
