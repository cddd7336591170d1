/*
 * Sends one POST with a UTF-8 string body and returns the response body as bytes on status 200,
 * otherwise null. Each call builds its own client, with a registry for http on port 80 and https
 * on port 443, and the finally block shuts its connection manager down whether the call returns or
 * throws.
 */
package com.melvavan.team.network;

import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Posts a text body over http or https (through the default SSLSocketFactory) and returns the answer's
 * bytes, or null when the request fails.
 */
public class HttpClient2
{
	public static byte[] post(String url, String entity)
	{
		DefaultHttpClient client = null;
		try
		{
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpParams params = new BasicHttpParams();
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(entity, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			// Any status other than 200, even another 2xx, yields null, the same as a failure.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return null;
			// The body is read here, before finally shuts the connection manager down.
			return EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e)
		{
			// Any exception, such as a malformed url or an unreachable host, is printed and turned
			// into null.
			e.printStackTrace();
			return null;
		} finally
		{
			// client is still null only when setup failed before it was created.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}
}
