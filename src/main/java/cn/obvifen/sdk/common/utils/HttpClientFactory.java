/*
 * create registers a plain socket factory for http and PlatformTls for https in a pooling
 * connection manager, and sets 15-second connect and socket timeouts on every request. For https,
 * PlatformTls opens the TCP connection as a plain socket, then layers TLS over it, completes the
 * handshake and checks the host name before HttpClient gets the socket.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * HttpClient for plain GETs. Its TLS goes through the platform's socket factory and host name
 * check: HttpClient's own TLS classes clash with the few org.apache.http classes Android keeps.
 */
public class HttpClientFactory {
	/**
	 * Milliseconds, used for both the connect and the socket read timeout: 15000 ms is 15 s.
	 */
	private static final int TIMEOUT = 15000;

	private static class PlatformTls extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			// The plain connect comes first so the connect timeout covers the TCP connection
			// alone; the TLS layer is then built on this same socket.
			Socket plain = super.connectSocket(timeout, socket, host, remote, local, context);
			return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose is true, so closing the TLS socket also closes the plain socket beneath
			// it.
			SSLSocket ssl = (SSLSocket)((SSLSocketFactory)SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			// The handshake is forced here so a failure surfaces as an IOException from this call
			// and the session below holds the peer's certificates.
			ssl.startHandshake();
			// A mismatch closes the TLS socket, and with it the plain one, and fails the connect
			// with an IOException.
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new IOException("host name does not match the certificate: " + target);
			}
			return ssl;
		}
	}

	public static HttpClient create(Context context) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", new PlatformTls()).build());
		return HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build();
	}
}
