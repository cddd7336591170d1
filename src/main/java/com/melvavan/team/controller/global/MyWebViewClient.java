/*
 * Routes every link the WebView follows back into the same view, and takes no action on load
 * errors.
 */
package com.melvavan.team.controller.global;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyWebViewClient extends WebViewClient {
    final MyWebViewActivity activity;

    MyWebViewClient(final MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
                                final String description, final String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning true tells WebView that the URL was handled here, by loading it into this same
        // view.
        view.loadUrl(url);
        return true;
    }
}
