/*
 * Holds the views of the browser layout so an activity can reach them as typed fields instead of
 * looking them up itself. A caller gets an instance from inflate() and passes getRoot() to
 * setContentView; each public field is then the child view with the matching id.
 */
package com.dordedex.recubiktactil.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dordedex.recubiktactil.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The view binding of res/layout/activity_browser.xml.
 */
public final class ActivityBrowserBinding {
    /**
     * The FrameLayout at the top of the inflated layout, returned by getRoot().
     */
    private final FrameLayout rootView;

    public final WebView browserWebview;
    public final ProgressBar browserLoading;
    public final FloatingActionButton browserBackButton;
    public final FloatingActionButton browserHomeButton;
    public final FloatingActionButton browserExitButton;

    /**
     * Each field is looked up once by id under the root, so it is null if the layout has no view
     * with that id.
     */
    private ActivityBrowserBinding(FrameLayout _rootView) {
        rootView = _rootView;
        browserWebview = _rootView.findViewById(R.id.browser_webview);
        browserLoading = _rootView.findViewById(R.id.browser_loading);
        browserBackButton = _rootView.findViewById(R.id.browser_back_button);
        browserHomeButton = _rootView.findViewById(R.id.browser_home_button);
        browserExitButton = _rootView.findViewById(R.id.browser_exit_button);
    }

    /**
     * Inflated with no parent and without attaching, so the caller decides where the root goes.
     */
    public static ActivityBrowserBinding inflate(LayoutInflater _inflater) {
        return new ActivityBrowserBinding((FrameLayout) _inflater.inflate(R.layout.activity_browser, null, false));
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
