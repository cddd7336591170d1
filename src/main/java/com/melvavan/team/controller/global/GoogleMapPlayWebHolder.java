/*
 * Holds a reference to a GoogleMapPlayWebView.
 */
package com.melvavan.team.controller.global;

class GoogleMapPlayWebHolder {
    final GoogleMapPlayWebView webView;

    GoogleMapPlayWebHolder(final GoogleMapPlayWebView webView) {
        this.webView = webView;
    }
}
