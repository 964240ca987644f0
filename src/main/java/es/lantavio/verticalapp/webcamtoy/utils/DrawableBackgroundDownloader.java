/*
 * Sets pictures fetched by URL on image views without blocking the UI thread. A bitmap already in
 * the shared map is shown at once. Otherwise a DownloadTask on the thread-pool executor fetches
 * the URLs in order, stores each bitmap and publishes it. The UI thread then sets it only while
 * the view still has the tag it had when the task began. Reset cancels unfinished tasks and
 * empties the map.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches pictures off the UI thread and keeps them by URL. A fetched picture is set on a view
 * only while the view's tag still equals the tag it had when it was asked for, so a recycled
 * row never shows another row's picture.
 */
public class DrawableBackgroundDownloader {

	private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	private final List<DownloadTask> pending = new ArrayList<DownloadTask>();

	public void loadDrawable(String url, ImageView view, Drawable placeholder) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
		} else {
			view.setImageDrawable(placeholder);
			// The task records the view's current tag now, so the caller must tag the view before
			// this call or the fetched picture is never set.
			start(view, url);
		}
	}

	/** Shows the thumbnail at once (fetching it first when it is not kept), then the full picture. */
	public void loadBigDrawable(String url, ImageView view, String thumbUrl) {
		Bitmap thumb = cache.get(thumbUrl);
		if (thumb != null) {
			view.setImageBitmap(thumb);
			start(view, url);
		} else {
			// One task fetches the thumbnail and then the full picture, publishing each in turn;
			// until the thumbnail arrives the view keeps whatever it showed before.
			start(view, thumbUrl, url);
		}
	}

	public void loadZoomDrawable(String url, TouchImageView view, String thumbUrl) {
		view.setTag(thumbUrl);
		loadBigDrawable(url, view, thumbUrl);
	}

	/** Forgets what was fetched and cancels what is pending. */
	public void Reset() {
		for (DownloadTask task : pending) {
			task.cancel(false);
		}
		pending.clear();
		cache.clear();
	}

	private void start(ImageView view, String... urls) {
		DownloadTask task = new DownloadTask(view);
		pending.add(task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
	}

	private class DownloadTask extends AsyncTask<String, Bitmap, Void> {
		private final ImageView view;
		private final Object tag;

		DownloadTask(ImageView view) {
			this.view = view;
			this.tag = view.getTag();
		}

		@Override
		protected Void doInBackground(String... urls) {
			for (String url : urls) {
				Bitmap bitmap = cache.get(url);
				if (bitmap == null) {
					bitmap = fetch(url);
				}
				// Checked after the fetch, so a task cancelled by Reset neither refills the
				// emptied map nor touches the view.
				if (isCancelled()) {
					return null;
				}
				if (bitmap != null) {
					cache.put(url, bitmap);
					publishProgress(bitmap);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Bitmap... bitmap) {
			// A null tag never matches, so an untagged view receives no fetched picture.
			if (tag != null && tag.equals(view.getTag())) {
				view.setImageBitmap(bitmap[0]);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			pending.remove(this);
		}
	}

	private static Bitmap fetch(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A failed fetch gives null, so nothing is stored or published and a later request for
			// the same URL tries again.
			Log.d("picture", url + ": " + e);
			return null;
		}
	}
}
