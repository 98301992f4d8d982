/*
 * Plays a video page inside a WebView, loading the URL passed in the launching Intent's "url"
 * extra. onCreate binds the views, reads the extra, then configures and loads the WebView;
 * setupWebView needs both the view reference and the URL, so this order matters. When the page
 * asks for fullscreen, the chrome client hides the WebView and moves the supplied view into
 * customViewContainer. mCustomView marks that state, and Back, onStop and hideCustomView all
 * restore the WebView through the same client method. Pause and resume are forwarded to the
 * WebView.
 */
package com.talnotec.app.main.vimeo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.talnotec.app.R;

public class VimeoPlayerActivity extends Activity {
    private WebView webView;
    /**
     * Kept as a field so hideCustomView can call this client's onHideCustomView.
     */
    private MyWebChromeClient mWebChromeClient;
    /**
     * Non-null only while a fullscreen view is shown: set in onShowCustomView and cleared in
     * onHideCustomView.
     */
    private View mCustomView;
    private FrameLayout customViewContainer;
    /**
     * Saved so that leaving fullscreen can tell the WebView its view was hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Stays null if the Intent has no extras, and becomes an empty string if the extras lack
     * "url".
     */
    private String vimeoUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Below API level 26 the screen is locked to landscape before the layout is set; from 26
        // on, the requested orientation is left as it is.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vimeo_activity_layout);

        // Views must be found and the URL read before setupWebView uses them.
        setupUI();
        readExtras();
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebViewClient mWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(mWebViewClient);
        mWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);
        // JavaScript is enabled so the loaded page's scripts can run; the matching lint warning is
        // suppressed on the method.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSaveFormData(true); // Enable form auto-complete
        webView.loadUrl(vimeoUrl);
        setupWebViewBackgroundColor();
    }

    private void setupUI() {
        webView = findViewById(R.id.webView);
        customViewContainer = findViewById(R.id.customViewContainer);
    }

    private void setupWebViewBackgroundColor(){
        webView.getSettings();
        int backgroundColor = Color.BLACK;
        // Black shows behind the page instead of the WebView's default background.
        webView.setBackgroundColor(backgroundColor);
    }

    private void readExtras() {
        Intent intent = getIntent();

        // Both checks are needed because the Intent may carry no extras at all.
        if (intent != null && intent.getExtras() != null) {
            vimeoUrl = intent.getExtras().getString("url", "");
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // From API 24 on, returning false lets the WebView load the requested URL itself.
            // Below that, the original vimeoUrl is reloaded and true is returned, so any
            // navigation lands back on the starting page.
            if (Build.VERSION.SDK_INT >= 24) {
                return false;
            } else {
                view.loadUrl(vimeoUrl);
                return true;
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation-aware overload ignores requestedOrientation and uses the
            // two-argument handling below.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Storing the view first makes inCustomView report true from here on.
            mCustomView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated once on first request and then reused; no parent is given because the
            // WebView attaches the returned view itself.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(VimeoPlayerActivity.this);
                mVideoProgressView = inflater.inflate(R.layout.vimeo_video_progress_layout, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns early when nothing is shown, so repeated calls, such as onStop after Back,
            // do nothing.
            if (mCustomView == null)
                return;

            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();
            // Cleared last so the next onShowCustomView is accepted instead of rejected.
            mCustomView = null;
        }
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the activity exits fullscreen, so it comes back showing the normal page.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first exits fullscreen, then steps back through WebView history; only when neither
        // applies does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }

            if ((mCustomView == null) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
