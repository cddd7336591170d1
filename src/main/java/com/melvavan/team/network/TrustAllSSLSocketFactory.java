/*
 * An Apache HttpClient SSLSocketFactory that creates its sockets from its own TLS SSLContext
 * instead of the parent's. The context uses the platform's default trust managers and no key
 * managers. The truststore argument is passed only to the superclass. Both createSocket overloads
 * delegate to the context's socket factory.
 */
package com.melvavan.team.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSSLSocketFactory extends SSLSocketFactory
{
	/**
	 * This field initializer runs before the constructor body; getInstance can throw
	 * NoSuchAlgorithmException, which the constructor declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException
	{
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trust store, not the
		// truststore parameter.
		tmf.init((KeyStore) null);
		// Null key managers mean no client certificate is offered, and a null SecureRandom means
		// the default source is used.
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	/**
	 * Wraps an already connected socket in TLS for the given host and port; with autoClose set,
	 * closing the TLS socket also closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException
	{
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	/**
	 * Returns an unconnected socket, which is connected later through the parent's connectSocket.
	 */
	public Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
}
