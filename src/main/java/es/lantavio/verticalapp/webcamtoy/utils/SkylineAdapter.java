package es.lantavio.verticalapp.webcamtoy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import es.lantavio.verticalapp.webcamtoy.PicDetails;
import es.lantavio.verticalapp.webcamtoy.R;

import java.util.ArrayList;

/**
 * Each row shows two pictures: data[2*position] on the left and data[2*position+1] on the right.
 */
public class SkylineAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<PictureObject> data;
	Drawable icon;
	/**
	 * The inflater is static, so each new adapter replaces the one used by all of them.
	 */
	private static LayoutInflater inflater = null;
	public static DrawableBackgroundDownloader bgDrawable = new DrawableBackgroundDownloader();

	public SkylineAdapter(Activity a, ArrayList<PictureObject> d,
			Drawable myIcon) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		icon = myIcon;
	}

	// assign the datasize to the number of rows in the view
	public int getCount() {
		// Two pictures per row, rounded up. For example, 7 pictures give 4 rows, the last with one
		// image.
		return (int) Math.ceil(data.size() / 2.0);
	}

	public Object getItem(int position) {
		// Returns the row index, not a picture.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		ViewHolder holder;

		// the getter that holds the actual contents of the view and allows
		// us to instantiate the object first and fill it later
		if (convertView == null) {
			vi = inflater.inflate(R.layout.thumbnail_row, null);
			holder = new ViewHolder();
			holder.image1 = (ImageView) vi.findViewById(R.id.thumb1);
			holder.image2 = (ImageView) vi.findViewById(R.id.thumb2);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
			// A row whose second image was hidden is not reused. A fresh one is inflated, because
			// nothing below sets it back to VISIBLE.
			if (holder.image2.getVisibility() != View.VISIBLE) {
				vi = inflater.inflate(R.layout.thumbnail_row, null);
				holder = new ViewHolder();
				holder.image1 = (ImageView) vi.findViewById(R.id.thumb1);
				holder.image2 = (ImageView) vi.findViewById(R.id.thumb2);
				vi.setTag(holder);
			}

		}

		// Index of the left picture; the right one is pos+1.
		final int pos = position * 2;

		holder.image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(v.getContext(), PicDetails.class);

				// send the variables needed to the next screen
				Bundle b = new Bundle();
				b.putString("jsonobject",data.get(pos).json_object);
				b.putString("source", data.get(pos).source);
				b.putString("fullPicUrl", data.get(pos).fullPicUrl);
				b.putString("description", data.get(pos).description);
				b.putString("thumb", data.get(pos).thumbUrl);
				b.putString("taken",
						formatTimeElapsedSince(data.get(pos).timestamp));
				b.putString("name", data.get(pos).name);
				b.putString("userName", data.get(pos).userName);
				b.putString("picService", data.get(pos).picService);
				b.putString("avatarurl", data.get(pos).avatarUrl);
				b.putString("uuid", data.get(pos).uuid);
				in.putExtras(b);
				v.getContext().startActivity(in);
			}

		});
		holder.image2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(v.getContext(), PicDetails.class);

				// send the variables needed to the next screen
				Bundle b = new Bundle();
				b.putString("jsonobject",data.get(pos+1).json_object);
				b.putString("source", data.get(pos+1).source);
				b.putString("fullPicUrl", data.get(pos+1).fullPicUrl);
				b.putString("description", data.get(pos+1).description);
				b.putString("thumb", data.get(pos+1).thumbUrl);
				b.putString("taken",
						formatTimeElapsedSince(data.get(pos+1).timestamp));
				b.putString("name", data.get(pos+1).name);
				b.putString("userName", data.get(pos+1).userName);
				b.putString("picService", data.get(pos+1).picService);
				b.putString("avatarurl", data.get(pos+1).avatarUrl);
				b.putString("uuid", data.get(pos+1).uuid);
				in.putExtras(b);
				v.getContext().startActivity(in);
			}

		});

		// checks if the first image in the row is the last element int he data
		// list. This is cause if the list size is odd then the last image
		// needs to be extended to the width of the screen other wise it would
		// just be half the screen
		if (data.size() - 1 > (position * 2)) {
			holder.image2.setTag(data.get(position * 2 + 1).thumbUrl);
			bgDrawable.loadDrawable(data.get(position * 2 + 1).thumbUrl,
					holder.image2, icon);
		} else {
			holder.image2.setTag(data.get(position * 2).timestamp);
			// this line of code is VERY important as it makes sure the imageviw
			// that would be blank is not shown.
			holder.image2.setVisibility(View.GONE);
		}

		holder.image1.setTag(data.get(position * 2).thumbUrl);
		bgDrawable
				.loadDrawable(data.get(position * 2).thumbUrl, holder.image1,
						icon);

		return vi;
	}

	public static class ViewHolder {
		public ImageView image1;
		public ImageView image2;
	}

	// convert the time (in seconds) to a readable "time ago" text
	public String formatTimeElapsedSince(long timestamp) {
		long now = System.currentTimeMillis();

		now -= (1000 * timestamp);
		String string = "";

		if (now < 1000) {
			string = "0 second";
		} else {
			long second = 1000;
			long minute = second * 60;
			long hour = minute * 60;
			long day = hour * 24;
			long week = day * 7;
			// A month is counted as 30 days.
			long month = day * 30;
			int[] amounts = { 0, 0, 0, 0, 0, 0 };
			String[] units = { "second", "minute", "hour", "day", "week", "month" };

			amounts[5] = (int) (now / month);
			now = now % month;

			amounts[4] = (int) (now / week);
			now = now % week;

			amounts[3] = (int) (now / day);
			now = now % day;

			amounts[2] = (int) (now / hour);
			now = now % hour;

			amounts[1] = (int) (now / minute);
			now = now % minute;

			amounts[0] = (int) (now / second);

			// Output is the largest nonzero unit plus the next smaller one. For example, 3725
			// seconds ago gives "1 hour, 2 minutes"; the 5 seconds are dropped.
			int firstpos = 0;

			if (amounts[5] > 0) {
				firstpos = 4;
			} else if (amounts[4] > 0) {
				firstpos = 3;
			} else if (amounts[3] > 0) {
				firstpos = 2;
			} else if (amounts[2] > 0) {
				firstpos = 1;
			} else {
				firstpos = 0;
			}
			int itemcount = 0;
			for (int i = amounts.length - 1; i >= firstpos
					&& itemcount < 3;) {
				// Zero units are skipped, so "1 day" alone appears when the hours are 0.
				if (amounts[i] > 0) {
					string += (itemcount > 0 ? ", " : "") + amounts[i] + " " + units[i]
							+ (amounts[i] > 1 ? "s" : "");
					itemcount++;
				}
				i--;
			}
		}
		return string;
	}
}
