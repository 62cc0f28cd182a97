/* Stand-in for the IM UI kit's in-app browser: a WebView on the given URL. */
package com.tencent.qcloud.tim.uikit.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class BrowserActivity extends Activity {
    public static final String URL = "url";

    public static void launch(Context context, String url) {
        context.startActivity(new Intent(context, BrowserActivity.class).putExtra(URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
