/*
 * Holds a reference to a GoogleLocalWebView.
 */
package com.melvavan.team.controller.global;

class GoogleLocalWebHolder {
    final GoogleLocalWebView webView;

    GoogleLocalWebHolder(final GoogleLocalWebView webView) {
        this.webView = webView;
    }
}
