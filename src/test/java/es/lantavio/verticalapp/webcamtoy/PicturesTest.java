/*
 * Checks that pictures reach the right views by reading pixels. ApiStandIn serves each image path
 * in a colour derived from the path, so the top-left pixel of a view's bitmap tells which picture
 * it shows. Native graphics mode gives bitmaps real pixels. Covered are feed thumbnails and
 * recycled views, the details screen's pictures and avatar, and pinch zoom.
 */
package es.lantavio.verticalapp.webcamtoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import es.lantavio.verticalapp.webcamtoy.utils.SkylineAdapter;
import es.lantavio.verticalapp.webcamtoy.utils.TouchImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest extends AppTestBase {
	private static final String IMAGES = "http://img.vendor.example";

	/** The colour the stand-in paints the picture at this path. */
	private static int colour(String path) {
		// Keeps the low 24 bits of the path's hash and sets full opacity: a hash of 0x12345678
		// gives 0xff345678.
		return 0xff000000 | (path.hashCode() & 0xffffff);
	}

	private static int shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void thumbnailsShowThePlaceholderThenTheirOwnPicture() {
		VerticalAppActivity activity = feed();
		ImageView row = (ImageView) rows(activity).getView(0, null, null).findViewById(R.id.thumb2);
		assertEquals(colour("/thumb/pic-0002.png"), shown(row));

		// Empties the downloader so the loads below really fetch.
		SkylineAdapter.bgDrawable.Reset();
		String first = IMAGES + "/thumb/pic-0001.png", third = IMAGES + "/thumb/pic-0003.png";
		ImageView thumb = new ImageView(activity);
		thumb.setTag(first);
		SkylineAdapter.bgDrawable.loadDrawable(first, thumb, activity.myIcon);
		// Not kept yet, so the placeholder object itself shows until settle.
		assertSame(activity.myIcon, thumb.getDrawable());
		settle();
		assertEquals(colour("/thumb/pic-0001.png"), shown(thumb));

		// recycled for another picture before the fetch ends, then for the first again
		thumb.setTag(third);
		// Not kept, so this starts a task that remembers the tag third.
		SkylineAdapter.bgDrawable.loadDrawable(third, thumb, activity.myIcon);
		thumb.setTag(first);
		// First is kept from before, so it shows at once and no task starts.
		SkylineAdapter.bgDrawable.loadDrawable(first, thumb, activity.myIcon);
		settle();
		// The task for third finishes, but its tag no longer matches, so pic-0001 stays.
		assertEquals(colour("/thumb/pic-0001.png"), shown(thumb));
		// One fetch for the feed row and one after Reset; the kept hit adds none.
		assertEquals(2, Collections.frequency(api.requests, "/thumb/pic-0001.png"));
	}

	@Test
	public void detailsShowTheThumbnailThenTheFullPictureAndTheAvatarAndZoom() {
		Intent intent = tap(feed(), 0, R.id.thumb2);
		// Built without settling, so the full-size fetch is still queued and the view shows the
		// thumbnail kept from the feed.
		PicDetails details = buildWithoutSettling(intent);
		ImageView full = (ImageView) details.findViewById(R.id.detail_full_pic);
		assertEquals(colour("/thumb/pic-0002.png"), shown(full));
		settle();
		assertEquals(colour("/full/pic-0002.png"), shown(full));
		assertEquals(colour("/avatar/benok.png"), shown((ImageView) details.findViewById(R.id.avatar)));

		full.performClick();
		Intent zoomIntent = shadowOf(details).getNextStartedActivity();
		assertEquals(TouchImageViewActivity.class.getName(), zoomIntent.getComponent().getClassName());
		TouchImageViewActivity zoom = start(TouchImageViewActivity.class, zoomIntent);
		TouchImageView picture = (TouchImageView) zoom.findViewById(R.id.full_picture);
		assertEquals(colour("/full/pic-0002.png"), shown(picture));
		float fitted = scale(picture);
		pinch(picture, 100, 300);
		// Spreading the fingers from 100 to 300 px must clearly grow the scale.
		assertTrue(scale(picture) > fitted * 1.5f);
		pinch(picture, 420, 180);
		// Closing them from 420 to 180 px must bring the zoom back to its floor of 1, the fitted
		// scale.
		assertEquals(fitted, scale(picture), 0.001f);
	}

	private PicDetails buildWithoutSettling(Intent intent) {
		return org.robolectric.Robolectric.buildActivity(PicDetails.class, intent).setup().get();
	}

	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers about the view's centre, from one distance apart to another. */
	private static void pinch(TouchImageView view, int from, int to) {
		// Both fingers sit on a horizontal line through the centre, so the focus stays there and
		// only the span changes.
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, cx, cy, from, 1));
		// The shifted index 1 in the action marks the second finger as the one going down.
		view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from, 2));
		for (int step = 1; step <= 10; step++) {
			// Integer steps: from 100 to 300, step 1 gives a span of 120.
			view.dispatchTouchEvent(event(t + step * 10, MotionEvent.ACTION_MOVE, cx, cy, from + (to - from) * step / 10, 2));
		}
		view.dispatchTouchEvent(event(t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to, 2));
		view.dispatchTouchEvent(event(t + 210, MotionEvent.ACTION_UP, cx, cy, to, 1));
	}

	private static MotionEvent event(long time, int action, float cx, float cy, int span, int pointers) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer 0 sits half the span left of the centre and pointer 1 half right, so the
			// distance between them equals span.
			coords[i].x = cx + (i == 0 ? -span / 2f : span / 2f);
			coords[i].y = cy;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(time, time, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
