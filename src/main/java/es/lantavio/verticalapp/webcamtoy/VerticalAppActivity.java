/*
 * Shows a two-column picture feed loaded from the web API in pages, using a pull-to-refresh list.
 * onCreate starts DownloadParseSkylineData for the first 60 items; its result builds the adapter,
 * adds the footer and installs a load-more listener. That listener starts DownloadParseMore for 30
 * more items, passing the last item's timestamp minus one as until, and each page is appended to
 * the shared itemlist. Pulling to refresh resets the shared image downloader and reruns the first
 * load. A null first-load result shows a dialog that closes the activity.
 */
package es.lantavio.verticalapp.webcamtoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import es.lantavio.verticalapp.webcamtoy.utils.PictureObject;
import es.lantavio.verticalapp.webcamtoy.utils.PullToRefreshListView;
import es.lantavio.verticalapp.webcamtoy.utils.SkyLineObject;
import es.lantavio.verticalapp.webcamtoy.utils.SkylineAdapter;
import es.lantavio.verticalapp.webcamtoy.utils.getItems;

import java.util.ArrayList;

public class VerticalAppActivity extends BaseActivity {

	// Define & initialize Activity objects
	ListView list;
	/**
	 * Shared by both tasks; each task calls loadSkyLines on its background thread.
	 */
	getItems items = new getItems();
	ArrayList<PictureObject> itemlist;
	Drawable myIcon;
	/**
	 * Blocks overlapping page requests: set in onLoadMore before DownloadParseMore starts, and
	 * cleared in its onPostExecute.
	 */
	Boolean loading = false;
	/**
	 * timestamp is the cursor for the next page: if the last loaded item has timestamp 1000, the
	 * next request sends until=999.
	 */
	int footer = 1, timestamp, totalitems;
	View footerView;
	/**
	 * Becomes false once a page comes back empty; the next load-more call then removes the footer
	 * instead of requesting again.
	 */
	Boolean isNext=true;
	String auth_token;
	SkylineAdapter adapter;
	LinearLayout searchbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// inflate footer to pagination
		myIcon = getResources().getDrawable(R.drawable.not_loaded_pic_stroke);
		footerView = ((LayoutInflater) VerticalAppActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.listfooter, null, false);

		list = (ListView) findViewById(R.id.list);
		new DownloadParseSkylineData()
				.execute(getString(R.string.api_url) +"?amount=60&auth_token="+getString(R.string.auth_token)
						);

		((PullToRefreshListView) list)
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The downloader is the static one the adapter uses, so it is reset before
						// the list is reloaded.
						SkylineAdapter.bgDrawable.Reset();
						new DownloadParseSkylineData().execute(getString(R.string.api_url) +"?amount=60&auth_token="+getString(R.string.auth_token));
					}
				});
	}

	// Options Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		boolean b = true;
		Log.d("", Integer.toString(item.getItemId()));

		switch (item.getItemId()) {

		case R.id.favourites:
			intent = new Intent(this, FavouritesActivity.class);
			startActivity(intent);
			break;

		case R.id.about:
			intent = new Intent(this, AboutTerms.class);
			intent.putExtra("url", getString(R.string.about));
			startActivity(intent);
			break;

		case R.id.terms:
			intent = new Intent(this, AboutTerms.class);
			intent.putExtra("url", getString(R.string.terms));
			startActivity(intent);
			break;

		default:
			// Item ids not handled here are passed on, and their result is returned.
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	// pagination
	private class DownloadParseMore extends
			AsyncTask<String, Void, SkyLineObject> {

		@Override
		protected SkyLineObject doInBackground(String... args) {
			return items.loadSkyLines(args[0]);
		}

		protected void onPostExecute(SkyLineObject skyline) {
			// Appends on the UI thread into the same list the adapter holds, so notifyDataSetChanged
			// picks up the new rows without a new adapter. An empty page ends the feed.
			if (skyline != null) {
				// Appends to the same list object the adapter was given in
				// DownloadParseSkylineData, so notifyDataSetChanged is enough to show the new
				// rows.
				itemlist.addAll(skyline.items);
				isNext = skyline.items.size() != 0;
			} else {
				// A null page is only logged; loading is still cleared below, so a later scroll
				// can retry.
				Log.d("nullpoint","null");
			}
			adapter.notifyDataSetChanged();
			totalitems = itemlist.size();
			// Moves the cursor to the new last item, e.g. with 90 items it uses item 89's
			// timestamp minus one.
			timestamp = itemlist.get(totalitems - 1).timestamp - 1;
			loading = false;
		}
	}

	// creates skyline
	private class DownloadParseSkylineData extends
			AsyncTask<String, Void, SkyLineObject> {

		@Override
		protected SkyLineObject doInBackground(String... args) {

			return items.loadSkyLines(args[0]);

		}

		protected void onPostExecute(SkyLineObject result) {
			if (result != null) {
				// An empty first page leaves the current adapter, footer and load-more listener as
				// they were; the refresh header comes to rest either way.
				if (result.items.size() != 0) {
					// Replaces the list, so a refresh drops earlier pages and starts paging from
					// the new first page.
					itemlist = result.items;
					adapter = new SkylineAdapter(
							VerticalAppActivity.this, itemlist, myIcon);
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// add footer if isNext
					// Refreshes run this again, so the count check keeps the footer from being
					// added twice.
					if (list.getFooterViewsCount() == 0 & isNext) {
						list.addFooterView(footerView);
					}
					totalitems = result.items.size();
					timestamp = result.items.get(totalitems - 1).timestamp - 1;
					((PullToRefreshListView) list)
							.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
								@Override
								public void onLoadMore() {
									// Only starts a request when none is running and the feed has
									// not ended.
									if (!loading & isNext) {
										loading = true;
										new DownloadParseMore().execute(getString(R.string.api_url) +"?amount=30&auth_token="+getString(R.string.auth_token)+"&until="+timestamp);
									} else if (!isNext&list.getFooterViewsCount()>0) {
										list.removeFooterView(footerView);
									}
								}
							});
				}
				((PullToRefreshListView) list)
						.onRefreshComplete();

			} else {
				Log.d("dialog","create");
				// internet problem
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(VerticalAppActivity.this)
						.create();
				alertDialog.setTitle("Connection problem");
				alertDialog
						.setMessage("Could not connect to the internet! Please try again later.");
				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Pressing OK closes the activity, since there is no list to show.
								finish();
							}
						});

				alertDialog.show();
			}
		}

	}

}
