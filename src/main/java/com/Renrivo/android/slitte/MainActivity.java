/*
 * Sets up a transparent WebView with JavaScript enabled, exposes a request handler to the page
 * under JAVASCRIPT_INTERFACE, and loads the site URL over the background video view. The activity
 * lifecycle drives the video: init in onCreate, start on resume, pause on pause, stop on destroy.
 */
package com.Renrivo.android.slitte;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.widgets.VideoTextureView;

/**
 * Shows the site's page over the looping background video.
 */
public class MainActivity extends Activity {

    /**
     * Name under which the page finds the request handler.
     */
    public static final String JAVASCRIPT_INTERFACE = "chaynsApp";

    private VideoTextureView videoTextureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        videoTextureView = findViewById(R.id.video_texture_view);
        // Must run here, before onResume calls start on the same view.
        videoTextureView.init();

        WebView webView = findViewById(R.id.web_view);
        // Transparent, so the video shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // The handler gets both the activity and the WebView, so it can show dialogs and send
        // results back into the page.
        webView.addJavascriptInterface(new NewChaynsRequestHandler(this, webView), JAVASCRIPT_INTERFACE);
        webView.loadUrl(getString(R.string.site_url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoTextureView.start();
    }

    @Override
    protected void onPause() {
        // The video is paused before the superclass pause runs.
        videoTextureView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoTextureView.stop();
        super.onDestroy();
    }

}
