/*
 * Checks under Robolectric that the manifest's launcher intent names MainActivity. It also checks
 * that creating the activity through its lifecycle loads the site URL with a
 * NewChaynsRequestHandler registered on its WebView.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's launcher activity, run through SlitteApp.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherActivityLoadsTheSiteWithItsRequestHandler() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        // setup() runs create, start and resume; by then the Application has been created, so
        // SlitteApp must hold that same application as its context.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertSame(app, SlitteApp.getAppContext());
        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow records the last URL passed to loadUrl, since Robolectric loads no page.
        assertEquals(activity.getString(R.string.site_url), shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface(MainActivity.JAVASCRIPT_INTERFACE) instanceof NewChaynsRequestHandler);
    }

}
