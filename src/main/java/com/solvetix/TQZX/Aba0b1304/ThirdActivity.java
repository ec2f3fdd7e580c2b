package com.solvetix.TQZX.Aba0b1304;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 游戏页面：在WebView中打开传入的fromurl
 */
public class ThirdActivity extends Activity {
    private WebView web_fasts;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);
        web_fasts = (WebView) findViewById(R.id.web_fasts);
        // JavaScript is turned on so that scripted game pages run.
        web_fasts.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView, not in a browser.
        web_fasts.setWebViewClient(new WebViewClient());
        // The page shown is whatever URL the caller put under "fromurl".
        web_fasts.loadUrl(getIntent().getStringExtra("fromurl"));
    }
}
