package apistub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import es.lantavio.verticalapp.webcamtoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * THE START, the host's part (Robolectric stands in for the device): starts the API stand-in on
 * stubs/pictures.json or on -Dpictures=FILE, launches the activity that the manifest names as
 * launcher, lets the feed load, prints the feed row by row and saves a screenshot to
 * target/start.png. Run: mvn -q test -Dtest=StartApp [-Dpictures=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		ApiStandIn api = new ApiStandIn(System.getProperty("pictures", "stubs/pictures.json"));
		api.pointAppHere();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			ListView list = (ListView) activity.findViewById(R.id.list);
			// the feed has loaded once the stand-in has had no request for a second
			int seen = -1;
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
				for (int i = 0; i < 10; i++) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idle();
				}
				if (api.requests.size() == seen && (list.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != null)) {
					break;
				}
				seen = api.requests.size();
			}
			System.out.println("Launched " + launcher.getSimpleName() + "; the stand-in had " + api.requests.size() + " requests");
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			if (alert != null && alert.isShowing()) {
				System.out.println("Dialog: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
			}
			ListAdapter rows = list.getAdapter();
			for (int r = 0; rows != null && r < rows.getCount(); r++) {
				View row = rows.getView(r, null, list);
				if (row.findViewById(R.id.thumb1) == null) {
					continue;
				}
				StringBuilder line = new StringBuilder("row " + (r - list.getHeaderViewsCount() + 1) + ":");
				for (int id : new int[] { R.id.thumb1, R.id.thumb2 }) {
					if (row.findViewById(id).getVisibility() == View.VISIBLE) {
						row.findViewById(id).performClick();
						Intent details = shadowOf(activity).getNextStartedActivity();
						line.append("  [").append(details.getStringExtra("uuid")).append("] ").append(details.getStringExtra("description"));
					}
				}
				System.out.println(line);
			}
			View window = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(shot));
			File file = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + file.getAbsolutePath());
		} finally {
			api.stop();
		}
	}
}
