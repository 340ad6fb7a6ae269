package com.eltedor.morallite;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the story's video, given by its id in the "video_id" extra, from its embed page.
 */
public class YoutubePlayerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_id"));
	}
}
