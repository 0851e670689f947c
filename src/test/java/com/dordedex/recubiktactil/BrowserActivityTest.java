/*
 * Drives BrowserActivity under Robolectric: setup() runs its lifecycle, and the shadows of the
 * WebView and activity expose what it loaded, started and requested. Each test stores preferences
 * first, because the activity reads them while it is created. Together the tests cover the page,
 * loader, button placement and clicks, the close broadcasts, and the rule that only the home URL's
 * origin gets web permissions.
 */
package com.dordedex.recubiktactil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * The port is part of the origin, so the permission test can change only the port and still
     * expect a denial.
     */
    private static final String HOME = "https://home.test:8443/start";

    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<BrowserActivity> open() {
        return Robolectric.buildActivity(BrowserActivity.class).setup();
    }

    /**
     * Returns the WebView the activity inflated, so shadowOf reaches the one the activity
     * configured.
     */
    private static WebView webView(BrowserActivity _activity) {
        return _activity.findViewById(R.id.browser_webview);
    }

    /**
     * The cast holds because the buttons and loader sit in the layout's FrameLayout root.
     */
    private static int gravity(BrowserActivity _activity, int _id) {
        return ((FrameLayout.LayoutParams) _activity.findViewById(_id).getLayoutParams()).gravity;
    }

    @Test
    public void kioskPageLoadsStoredUrlFullScreen() {
        AppPreferences.setStringPreference(context, "browser_url", HOME);
        BrowserActivity activity = open().get();

        // The stored URL is loaded as is, path included.
        assertEquals(HOME, shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebSettings settings = webView(activity).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        // The cache is tried before the network.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
        // Media may autoplay without a tap.
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
    }

    @Test
    public void loaderShowsWhileLoadingAndIsPlacedOrHidden() {
        AppPreferences.setStringPreference(context, "browser_loader_position", "bottom_right_position");
        BrowserActivity activity = open().get();
        View loader = activity.findViewById(R.id.browser_loading);
        ShadowWebView web = shadowOf(webView(activity));
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, gravity(activity, R.id.browser_loading));

        // Both the page callbacks of the WebViewClient and the progress callbacks of the
        // WebChromeClient toggle the loader. Progress 40 shows it and 100 hides it.
        web.getWebViewClient().onPageStarted(webView(activity), HOME, null);
        assertEquals(View.VISIBLE, loader.getVisibility());
        web.getWebViewClient().onPageFinished(webView(activity), HOME);
        assertEquals(View.GONE, loader.getVisibility());
        web.getWebChromeClient().onProgressChanged(webView(activity), 40);
        assertEquals(View.VISIBLE, loader.getVisibility());
        web.getWebChromeClient().onProgressChanged(webView(activity), 100);
        assertEquals(View.GONE, loader.getVisibility());

        AppPreferences.setStringPreference(context, "browser_loader_position", "hidden");
        // A new activity reads the "hidden" value when it opens and hides the loader from the
        // start.
        assertEquals(View.GONE, open().get().findViewById(R.id.browser_loading).getVisibility());
    }

    @Test
    public void buttonsArePlacedAndGoBackHomeAndExit() {
        AppPreferences.setStringPreference(context, "browser_url", HOME);
        AppPreferences.setStringPreference(context, "exit_button_position", "hidden");
        BrowserActivity activity = open().get();
        // Neither the back nor the home position is stored here, so these are the positions used
        // when none is set.
        assertEquals(Gravity.TOP | Gravity.LEFT, gravity(activity, R.id.browser_back_button));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(activity, R.id.browser_home_button));
        assertEquals(View.GONE, activity.findViewById(R.id.browser_exit_button).getVisibility());

        ShadowWebView web = shadowOf(webView(activity));
        webView(activity).loadUrl("https://home.test:8443/other");
        // The page is first moved to another URL, so the click must load HOME again rather than
        // find it already loaded.
        activity.findViewById(R.id.browser_home_button).performClick();
        assertEquals(HOME, web.getLastLoadedUrl());

        // canGoBack is made true so the click reaches goBack.
        web.setCanGoBack(true);
        activity.findViewById(R.id.browser_back_button).performClick();
        assertEquals(1, web.getGoBackInvocations());

        // performClick runs the listener even though the button is GONE, so exiting still finishes
        // the activity.
        activity.findViewById(R.id.browser_exit_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeRequestFinishesAndClosingIsBroadcast() {
        // StartActivity is created first so StartActivity.getInstance() returns it. The closing
        // path is expected to move its task to the back.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ActivityController<BrowserActivity> controller = open();

        context.sendBroadcast(new Intent("com.dordedex.recubiktactil.REQUEST_CLOSE_BROWSER"));
        // Idling delivers the broadcast to the activity's receiver before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());

        // BROWSER_CLOSED is only expected once the activity is destroyed, not when it starts
        // finishing.
        controller.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(_intent -> "com.dordedex.recubiktactil.BROWSER_CLOSED".equals(_intent.getAction())));
        assertTrue(shadowOf(start).isTaskMovedToBack());
    }

    @Test
    public void onlyHomeOriginGetsWebPermissions() {
        AppPreferences.setStringPreference(context, "browser_url", HOME);
        BrowserActivity activity = open().get();
        WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();

        // One request comes from another host and one from the home host on another port. Both
        // must be denied without a runtime permission prompt.
        PageRequest other = new PageRequest("https://other.test:8443");
        chrome.onPermissionRequest(other);
        PageRequest otherPort = new PageRequest("https://home.test:9443");
        chrome.onPermissionRequest(otherPort);
        assertTrue(other.denied && otherPort.denied);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The origin has no path, yet it matches HOME, whose path is /start. Only scheme, host and
        // port are compared.
        PageRequest home = new PageRequest("https://home.test:8443");
        chrome.onPermissionRequest(home);
        // Every resource the page asked for is granted, but only CAMERA is asked for at runtime.
        assertArrayEquals(home.getResources(), home.granted);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /** Plays the page's part in asking for web resources. */
    private static class PageRequest extends PermissionRequest {
        private final Uri origin;
        String[] granted;
        boolean denied;

        PageRequest(String _origin) {
            origin = Uri.parse(_origin);
        }

        @Override public Uri getOrigin() { return origin; }
        /**
         * A new array is returned on each call; assertArrayEquals compares contents, so this does
         * not affect the check.
         */
        @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
        @Override public void grant(String[] _resources) { granted = _resources; }
        @Override public void deny() { denied = true; }
    }
}
