/*
 * Checks small helpers directly: the two URL encoders, the plain HTTP fetch, the elapsed-time text
 * the adapter writes for a timestamp, and the short link lookup with its retry.
 */
package es.lantavio.verticalapp.webcamtoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.lantavio.verticalapp.webcamtoy.utils.ShortLinkObject;
import es.lantavio.verticalapp.webcamtoy.utils.SkylineAdapter;
import es.lantavio.verticalapp.webcamtoy.utils.getItems;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpersTest extends AppTestBase {

	@Test
	public void urlHelpersEncodeAndConnectFetchesABody() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// The encoders differ on spaces, a comma from BaseActivity and a plus from getItems; both
		// escape '+'.
		assertEquals("a,b%2Bc", activity.urlencoder("a b+c"));
		assertEquals("a+b%2Bc", new getItems().urlencoder("a b+c"));
		// amount=1 limits the body to the first picture only.
		String body = getItems.connect(api.address() + "/api/v0.6/pictures?amount=1&auth_token=t");
		assertTrue(body, body.startsWith("[{") && body.contains("\"uuid\":\"pic-0001\"") && !body.contains("pic-0002"));
	}

	@Test
	public void timeAgoShowsTheLargestUnitAndTheNext() {
		SkylineAdapter adapter = new SkylineAdapter(Robolectric.buildActivity(BaseActivity.class).get(), null, null);
		long now = System.currentTimeMillis() / 1000;
		// Timestamps are in seconds; one in the future reads as zero seconds.
		assertEquals("0 second", adapter.formatTimeElapsedSince(now + 5));
		// 3725 s is 1 h 2 min 5 s, and only the two largest units show.
		assertEquals("1 hour, 2 minutes", adapter.formatTimeElapsedSince(now - 3725));
		// The next unit is left out when it is zero: 86430 s is 1 day and no hours.
		assertEquals("1 day", adapter.formatTimeElapsedSince(now - 86400 - 30));
		assertEquals("2 weeks, 1 day", adapter.formatTimeElapsedSince(now - 15 * 86400));
		assertEquals("1 month, 2 weeks", adapter.formatTimeElapsedSince(now - 45 * 86400));
		assertEquals("2 months", adapter.formatTimeElapsedSince(now - 62 * 86400));
	}

	@Test
	public void shortLinkIsParsedFromTheRetryWhenTheFirstFetchFails() {
		getItems failingOnce = new getItems() {
			int calls;

			@Override
			public String getJson(String url) {
				// Only the first fetch fails, so a non-null link shows that GetShortLink tried
				// again.
				return calls++ == 0 ? null : super.getJson(url);
			}
		};
		ShortLinkObject link = failingOnce.GetShortLink("pic-0001", null);
		assertTrue(link.shortlink, link.shortlink.startsWith("http://s.vendor.example/"));
		assertNull(new getItems().GetShortLink("no-such-picture", null));
	}
}
