/*
 * Keeps each link the map-play WebView follows inside that view, and does nothing when a load
 * error is reported.
 */
package com.melvavan.team.controller.global;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class GoogleMapPlayWebClient extends WebViewClient {
    final GoogleMapPlayWebView webView;

    GoogleMapPlayWebClient(final GoogleMapPlayWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
                                final String description, final String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning true marks the URL as handled here, and it is handled by loading it into the
        // same view.
        view.loadUrl(url);
        return true;
    }
}
