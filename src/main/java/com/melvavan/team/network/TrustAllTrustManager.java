/*
 * An X509TrustManager whose client and server checks have empty bodies, so they return without
 * throwing for any chain and auth type. getAcceptedIssuers returns null. It keeps the
 * TrustAllSSLSocketFactory it was built with.
 */
package com.melvavan.team.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllTrustManager
  implements X509TrustManager
{
  final TrustAllSSLSocketFactory factory;

  TrustAllTrustManager(TrustAllSSLSocketFactory sslSocketFactory)
  {
    this.factory = sslSocketFactory;
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType)
  {
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType)
  {
  }

  public X509Certificate[] getAcceptedIssuers()
  {
    return null;
  }
}
