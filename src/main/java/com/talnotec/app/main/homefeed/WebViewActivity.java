package com.talnotec.app.main.homefeed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Extra keys under which the launching Intent carries the URL and the toolbar title.
     */
    public static final String URL_KEY = "url";
    public static final String TITLE = "title";

    @BindView(R.id.webview)
    WebView mWebview;

    @BindView(R.id.close_button)
    ImageView mCloseButton;

    @BindView(R.id.toolbar_title)
    TextView titleView;

    private String mUrl = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        titleView.setText(title);

        Bundle bundle = intent.getExtras();
        if(bundle != null && bundle.containsKey(URL_KEY)){
            mUrl = bundle.getString(URL_KEY);

        }

        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebviewClient());
        String url = checkForProtocol(mUrl);
        url = checkForProtocol(url);
        mWebview.loadUrl(url);
    }

    @OnClick(R.id.close_button)
    public void close(){
        finish();
    }

    private String checkForProtocol(String url) {

        if(!url.startsWith("http://") && !url.startsWith("https://")){
            url = "http://"+ url;
        }
        return url;
    }

    private class WebviewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // From Android N on, returning false lets the WebView load the clicked link itself. On
            // older versions the view reloads mUrl instead, and returning true marks the
            // navigation as handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return false;
            }
            view.loadUrl(mUrl);
            // then it is not handled by default action
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
