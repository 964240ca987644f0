/*
 * Lists the pictures saved as favourites in a pull-to-refresh list. onCreate starts a background
 * task that reads every stored picture from DatabaseHandler and binds the result through
 * SkylineAdapter, using the not-loaded drawable as the placeholder icon. Each pull resets the
 * static image loader SkylineAdapter.bgDrawable and runs a fresh task, so the first load and every
 * refresh take the same path.
 */
package es.lantavio.verticalapp.webcamtoy;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import es.lantavio.verticalapp.webcamtoy.utils.DatabaseHandler;
import es.lantavio.verticalapp.webcamtoy.utils.PictureObject;
import es.lantavio.verticalapp.webcamtoy.utils.PullToRefreshListView;
import es.lantavio.verticalapp.webcamtoy.utils.SkyLineObject;
import es.lantavio.verticalapp.webcamtoy.utils.SkylineAdapter;
import es.lantavio.verticalapp.webcamtoy.utils.getItems;

import java.util.ArrayList;

public class FavouritesActivity extends BaseActivity{
	ArrayList<PictureObject> itemlist;
	DatabaseHandler db;
	TextView fav_loader;
	SkylineAdapter adapter;
	Drawable myIcon;
	ListView list;
	getItems items = new getItems();
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.favourites);
		fav_loader = (TextView) findViewById(R.id.fav_loader);
		myIcon = getResources().getDrawable(R.drawable.not_loaded_pic_stroke);
		list = (ListView) findViewById(R.id.list);
		db = new DatabaseHandler(this);
		new DownloadParseSkylineData().execute();
		((PullToRefreshListView)list).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// The loader is static and shared with PicDetails and the zoom view, so this reset
				// reaches beyond this list.
				SkylineAdapter.bgDrawable.Reset();
				new DownloadParseSkylineData().execute();
			}
		});
	}
	private class DownloadParseSkylineData extends AsyncTask<String,Void,SkyLineObject>{

		protected SkyLineObject doInBackground(String... params) {
			// The database read runs off the UI thread. onPostExecute then touches the views back
			// on the UI thread.
			return db.getAllPictures();
		}
		protected void onPostExecute(SkyLineObject result){
			// A null result leaves the list as it was. An empty list sets the message text and
			// empties the list; either way the refresh header comes to rest.
			if(result != null){
				if(result.items.size() == 0){
					fav_loader.setText("No favorites found");
					list.setAdapter(null);
				}else{
					itemlist = result.items;
					Log.d("itemlist length", Integer.toString(itemlist.size()));
					// A new adapter is built on every refresh, so rows always come from the latest
					// query and not from the old itemlist.
					adapter = new SkylineAdapter(FavouritesActivity.this,itemlist,myIcon);
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
			((PullToRefreshListView)list).onRefreshComplete();
		}
	}

}
