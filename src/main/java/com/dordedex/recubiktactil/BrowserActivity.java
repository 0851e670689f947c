/*
 * Full-screen activity that shows a WebView opened at a home URL read from preferences, with
 * floating back, home and exit buttons and a progress loader placed from stored position strings.
 * Page start, page finish and progress callbacks all toggle the loader, so whichever fires last
 * decides whether it shows. Web permission requests are granted only when their origin matches the
 * home URL's scheme, host and port. onCreate registers a receiver that finishes the activity on a
 * close-request broadcast; onDestroy unregisters it, broadcasts a closed notice and sends
 * StartActivity's task to the back.
 */
package com.dordedex.recubiktactil;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dordedex.recubiktactil.databinding.ActivityBrowserBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BrowserActivity extends AppCompatActivity {
    /**
     * Set in onCreate; the WebView callbacks and button listeners reach every view through it.
     */
    private ActivityBrowserBinding binding;

    /**
     * Read once in onCreate; used by the home button and by isHomeOrigin to decide which pages may
     * be granted permissions.
     */
    private String homeBrowserUrl;

    /**
     * Finishes this activity when the close-request action arrives. A null action throws inside
     * the try and is ignored like any other error.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            try {
                String action = _intent.getAction();
                if(action.equalsIgnoreCase("com.dordedex.recubiktactil.REQUEST_CLOSE_BROWSER")) {
                    finish();
                }
            } catch (Exception exception) { }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = ActivityBrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.browserLoading.setVisibility(View.VISIBLE);

        binding.browserWebview.getSettings().setBlockNetworkLoads(false);
        binding.browserWebview.getSettings().setBlockNetworkImage(false);
        // Cached copies are used even when stale, and the network is used only when nothing is
        // cached.
        binding.browserWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        binding.browserWebview.setSoundEffectsEnabled(true);
        binding.browserWebview.getSettings().setJavaScriptEnabled(true);
        binding.browserWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        binding.browserWebview.getSettings().setAllowContentAccess(true);
        binding.browserWebview.getSettings().setDomStorageEnabled(true);
        binding.browserWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        binding.browserWebview.getSettings().setUseWideViewPort(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        binding.browserWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView _view, String _url, Bitmap _favicon) {
                binding.browserLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView _view, String _url) {
                binding.browserLoading.setVisibility(View.GONE);
            }
        });
        binding.browserWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView _view, int _newProgress) {
                super.onProgressChanged(_view, _newProgress);

                // For example, progress 60 shows the loader and 100 hides it.
                binding.browserLoading.setVisibility(_newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPermissionRequest(PermissionRequest _request) {
                // Requests from any origin other than the home site are refused.
                if(!isHomeOrigin(_request.getOrigin())) {
                    try {
                        _request.deny();
                    } catch (Exception exception) { }
                    return;
                }
                try {
                    // This asks Android for the camera permission with request code 3; the call
                    // returns at once, so the grant below does not wait for the user's answer.
                    ActivityCompat.requestPermissions(BrowserActivity.this, new String[] {Manifest.permission.CAMERA}, 3);
                } catch (Exception exception) { }
                try {
                    // Grants every resource the page asked for, not only the camera.
                    _request.grant(_request.getResources());
                } catch (Exception exception) { }
            }
        });

        // Must be read before the permission callback can run, since isHomeOrigin returns false
        // while it is null.
        homeBrowserUrl = AppPreferences.getStringPreference(getApplicationContext(), "browser_url", AppPreferences.DEFAULT_BROWSER_URL);

        String backButtonPosition = AppPreferences.getStringPreference(getApplicationContext(), "back_button_position", AppPreferences.DEFAULT_BACK_BUTTON_POSITION);
        String homeButtonPosition = AppPreferences.getStringPreference(getApplicationContext(), "home_button_position", AppPreferences.DEFAULT_HOME_BUTTON_POSITION);
        String exitButtonPosition = AppPreferences.getStringPreference(getApplicationContext(), "exit_button_position", AppPreferences.DEFAULT_EXIT_BUTTON_POSITION);
        String loaderPosition = AppPreferences.getStringPreference(getApplicationContext(), "browser_loader_position", AppPreferences.DEFAULT_LOADER_POSITION);

        binding.browserWebview.loadUrl(homeBrowserUrl);

        setButtonPosition(binding.browserBackButton, backButtonPosition);
        setButtonPosition(binding.browserHomeButton, homeButtonPosition);
        setButtonPosition(binding.browserExitButton, exitButtonPosition);
        setLoaderPosition(binding.browserLoading, loaderPosition);

        binding.browserBackButton.setOnClickListener(_view -> {
            try {
                binding.browserWebview.goBack();
            } catch (Exception exception) { }
        });

        binding.browserHomeButton.setOnClickListener(_v -> {
            try {
                // Loads the stored home URL again instead of reloading whatever page is current.
                binding.browserWebview.loadUrl(homeBrowserUrl);
            } catch (Exception exception) { }
        });

        binding.browserExitButton.setOnClickListener(_view -> {
            try {
                finish();
            } catch (Exception exception) { }
        });

        IntentFilter filterReceiver = new IntentFilter();
        filterReceiver.addAction("com.dordedex.recubiktactil.REQUEST_CLOSE_BROWSER");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filterReceiver);
    }

    /**
     * Compares scheme and host case-insensitively and ports exactly. Uri.getPort gives -1 when no
     * port is written, so a home URL without a port denies an origin that carries an explicit one,
     * even for the same host.
     */
    private boolean isHomeOrigin(Uri _origin) {
        try {
            if(_origin == null || homeBrowserUrl == null) {
                return false;
            }
            Uri home = Uri.parse(homeBrowserUrl);
            return home.getScheme() != null && home.getHost() != null
                    && home.getScheme().equalsIgnoreCase(_origin.getScheme())
                    && home.getHost().equalsIgnoreCase(_origin.getHost())
                    && home.getPort() == _origin.getPort();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Maps nine position names to FrameLayout gravity. "hidden" matches no case and hides the
     * button; any other unknown name keeps the default gravity and leaves the button visible.
     */
    protected void setButtonPosition(FloatingActionButton _button, String _position) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (_position) {
            case "top_left_position": {
                layout.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            }
            case "top_center_position": {
                layout.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            }
            case "top_right_position": {
                layout.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            }
            case "middle_left_position": {
                layout.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            }
            case "middle_center_position": {
                layout.gravity = Gravity.CENTER;
                break;
            }
            case "middle_right_position": {
                layout.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            }
            case "bottom_left_position": {
                layout.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            }
            case "bottom_center_position": {
                layout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            }
            case "bottom_right_position": {
                layout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            }
        }

        // The new parameters replace those from the layout XML, margins included.
        _button.setLayoutParams(layout);

        if(_position.equals("hidden")) {
            _button.setVisibility(View.GONE);
        } else {
            _button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same name-to-gravity mapping as setButtonPosition, applied to the loader.
     */
    protected void setLoaderPosition(ProgressBar _progressBar, String _position) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (_position) {
            case "top_left_position": {
                layout.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            }
            case "top_center_position": {
                layout.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            }
            case "top_right_position": {
                layout.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            }
            case "middle_left_position": {
                layout.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            }
            case "middle_center_position": {
                layout.gravity = Gravity.CENTER;
                break;
            }
            case "middle_right_position": {
                layout.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            }
            case "bottom_left_position": {
                layout.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            }
            case "bottom_center_position": {
                layout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            }
            case "bottom_right_position": {
                layout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            }
        }

        _progressBar.setLayoutParams(layout);

        if(_position.equals("hidden")) {
            _progressBar.setVisibility(View.GONE);
        } else {
            _progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Unregistering first stops a close request from arriving mid-teardown; a receiver
            // that was never registered throws, which is ignored.
            unregisterReceiver(receiver);
        } catch (Exception exception) { }

        try {
            Intent intent = new Intent();
            intent.setAction("com.dordedex.recubiktactil.BROWSER_CLOSED");
            // Tells any receiver listening for the closed action that the browser has gone.
            sendBroadcast(intent);
        } catch (Exception exception) { }

        try {
            // Any exception from getting the StartActivity instance or moving its task is ignored.
            StartActivity.getInstance().moveTaskToBack(true);
        }catch (Exception e) { }
    }
}
