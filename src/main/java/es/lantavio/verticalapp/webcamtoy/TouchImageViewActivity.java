/*
 * Shows one picture full screen in a TouchImageView. The view first gets the not-loaded
 * placeholder bitmap. The shared SkylineAdapter.bgDrawable loader is then asked to fill it from
 * the "fullPicUrl" extra, with the "thumb" extra passed alongside, both as sent by
 * PicDetails.ClickReceiver.
 */
package es.lantavio.verticalapp.webcamtoy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import es.lantavio.verticalapp.webcamtoy.utils.SkylineAdapter;
import es.lantavio.verticalapp.webcamtoy.utils.TouchImageView;

public class TouchImageViewActivity extends Activity {
    @Override
    public void onCreate(Bundle b) {
    	super.onCreate(b);
    	setContentView(R.layout.touchview);
    	TouchImageView picture = (TouchImageView) findViewById(R.id.full_picture);
		Bundle bundle =getIntent().getExtras();
		Bitmap placeholder = BitmapFactory.decodeResource(getResources(),R.drawable.not_loaded_pic_stroke);
		picture.setImageBitmap(placeholder);
		SkylineAdapter.bgDrawable.loadZoomDrawable(bundle.getString("fullPicUrl"), picture,bundle.getString("thumb"));
    }
}
