/*
 * Shows a web page full screen, loading once, at creation, the address carried in the starting
 * intent's "url" extra.
 */
package es.lantavio.verticalapp.webcamtoy;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "url" extra (the about or terms page) in a web view.
 */
public class AboutTerms extends BaseActivity {
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.imagewebview);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
