/*
 * Follows the launch path. StartActivity registers itself as the instance and starts
 * BrowserActivity. That intent then opens the default browser URL when none is stored.
 */
package com.dordedex.recubiktactil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Starts the app as Android's launcher would: StartActivity opens BrowserActivity on the home URL. */
    @Test
    public void launcherOpensBrowserOnHomeUrl() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // setup() runs onCreate, which stores the instance.
        assertSame(start, StartActivity.getInstance());

        // This is the intent StartActivity sent, taken from its shadow.
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, opened).setup().get();
        // No browser_url is stored in this test, so DEFAULT_BROWSER_URL is the one loaded.
        assertEquals(AppPreferences.DEFAULT_BROWSER_URL,
                shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
    }
}
