/*
 * Shows the privacy policy page in a WebView that scales the page to the screen width and keeps
 * followed links inside the view. A back icon runs the normal back handling.
 */
package com.prilaria.wallet.docstorer.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilaria.wallet.docstorer.R;

public class PrivacyPolicy extends AppCompatActivity {

    public ImageView backButton;
    public WebView webView;

    /**
     * Returning false from shouldOverrideUrlLoading makes the WebView load each followed link
     * itself instead of passing it to another app.
     */
    public class PrivacyWebViewClient extends WebViewClient {
        public PrivacyWebViewClient() {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy);

        this.backButton = findViewById(R.id.ibBack);
        this.webView = findViewById(R.id.webViewPrivacy);
        // Overview mode together with a wide viewport zooms the page out until its content fits
        // the screen width.
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setWebViewClient(new PrivacyWebViewClient());
        // This later call is the one in effect, so the built-in zoom controls end up turned off.
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.loadUrl("https://www.app-site.example/privacy-policy/policy.html");
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
