/*
 * Stand-in for the app's backend and for the outside web APIs that the app and its SDK stand-ins
 * call (the real ones can't be had here). It listens on 127.0.0.1 port 80 (http) and 443 (https)
 * for every host name in stubs/hosts and routes on the path alone. Each part of the app registers
 * its paths in its own class (Accounts, Outside, ...); a PUT to any other path stores the body
 * there and a GET of a stored path serves it back (object storage, uploaded images).
 *
 * Tests start it in-process with Server.start() (and stop()); stubs/servers runs main() in the
 * background. Its working directory (target/stubserver, or -Dstubserver.dir) holds the https key
 * store and trust store (made with keytool at the first start) and sms.txt, the SMS codes sent.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {
	/** Answers a request: a Map or List is sent as JSON, a String as text, a Reply as it is. */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	public static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		public Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	public static final class Request {
		public final String method, path;
		public final byte[] body;
		/** Query, urlencoded and multipart fields; a file field holds its file name. */
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Request(HttpExchange x) throws Exception {
			method = x.getRequestMethod();
			path = x.getRequestURI().getPath();
			body = x.getRequestBody().readAllBytes();
			form(x.getRequestURI().getRawQuery());
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/"))
				multipart(type);
			else if (method.equals("POST") && !type.contains("json"))
				form(new String(body, StandardCharsets.UTF_8));
		}

		/** The field's value, "" when absent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		private void form(String s) {
			if (s == null)
				return;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		/**
		 * Parts are split at the boundary; where the body has no boundary lines (the app's own
		 * uploads leave them out) they are split before each Content-Disposition header.
		 */
		private void multipart(String type) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			byte[] mark = m.find() ? ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1) : null;
			int skip = 0;
			if (mark == null || indexOf(body, mark, 0) < 0) {
				mark = "Content-Disposition:".getBytes(StandardCharsets.ISO_8859_1);
			} else {
				skip = mark.length;
			}
			List<Integer> starts = new ArrayList<Integer>();
			for (int p = indexOf(body, mark, 0); p >= 0; p = indexOf(body, mark, p + 1))
				starts.add(p);
			starts.add(body.length);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			for (int k = 0; k + 1 < starts.size(); k++) {
				int from = starts.get(k) + skip, to = starts.get(k + 1);
				int h = indexOf(body, blank, from);
				if (h < 0 || h >= to)
					continue;
				String head = new String(body, from, h - from, StandardCharsets.UTF_8);
				Matcher name = Pattern.compile("[^e]name=\"([^\"]*)\"").matcher(head);
				if (!name.find())
					continue;
				int end = to - 2 >= h + 4 && body[to - 2] == '\r' && body[to - 1] == '\n' ? to - 2 : to;
				byte[] value = java.util.Arrays.copyOfRange(body, h + 4, end);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (file.find()) {
					params.put(name.group(1), file.group(1));
					files.put(name.group(1), value);
				} else {
					params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
				}
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++)
					if (a[i + j] != b[j])
						continue outer;
				return i;
			}
			return -1;
		}
	}

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	static final String PASSWORD = "changeit";
	static final File dir = new File(System.getProperty("stubserver.dir", "target/stubserver"));
	/** The store of the server running in this process, null when none runs here. */
	public static Store store;
	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService pool;

	static {
		Accounts.register();
		Outside.register();
		Guides.register();
		Chat.register();
		Profiles.register();
		MyNotes.register();
		Notes.register();
		Shop.register();
		SysMessages.register();
		Guests.register();
		Friends.register();
	}

	public static void route(String path, Handler h) {
		routes.put(path, h);
	}

	/**
	 * Starts the server in this process with a fresh store from the seed. Returns false, and
	 * leaves things as they are, when another process already listens on port 80.
	 */
	public static synchronized boolean start() throws Exception {
		if (http != null)
			return true;
		dir.mkdirs();
		Store s = new Store(new File(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (BindException e) {
			return false;
		}
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(System.getProperty("stubserver.hosts", "stubs/hosts")))));
		store = s;
		new File(dir, "sms.txt").delete();
		pool = Executors.newCachedThreadPool();
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", Server::serve);
			server.setExecutor(pool);
			server.start();
		}
		System.out.println("backend stand-in listening on 127.0.0.1:80 and :443");
		return true;
	}

	public static synchronized void stop() {
		if (http == null)
			return;
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
		http = null;
		https = null;
		store = null;
	}

	/** With "cert": only makes the https key and trust store (the build does it before the tests). */
	public static void main(String[] args) throws Exception {
		if (args.length > 0 && args[0].equals("cert")) {
			dir.mkdirs();
			sslContext(new File(System.getProperty("stubserver.hosts", "stubs/hosts")));
			return;
		}
		if (!start())
			throw new BindException("port 80 is taken");
	}

	/** The last SMS code sent to a number (the form the app sends, e.g. "0081..." abroad), or null. */
	public static String smsCode(String to) throws Exception {
		if (store != null) {
			synchronized (store) {
				String code = Store.text(store.find("smsCodes", "to", to), "code");
				return code.isEmpty() ? null : code;
			}
		}
		String code = null;
		File f = new File(dir, "sms.txt");
		if (f.exists())
			for (String line : Files.readAllLines(f.toPath()))
				if (line.startsWith(to + " "))
					code = line.substring(to.length() + 1);
		return code;
	}

	/** Sends an SMS code: kept in the store, written to the log and to sms.txt (no phone exists). */
	static void sendSms(String to, String code) throws Exception {
		store.insert("smsCodes", Json.obj("to", to, "code", code, "time", System.currentTimeMillis()));
		System.out.println("SMS to " + to + ": " + code);
		try (Writer w = new FileWriter(new File(dir, "sms.txt"), StandardCharsets.UTF_8, true)) {
			w.write(to + " " + code + "\n");
		}
	}

	public static Reply json(int code, Object value) {
		return new Reply(code, "application/json;charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	private static void serve(HttpExchange x) {
		try {
			Request r = new Request(x);
			Handler h = routes.get(r.path);
			Store s = store;
			Object out;
			synchronized (s) {
				out = h != null ? h.handle(r) : file(r);
			}
			Reply reply = out instanceof Reply ? (Reply) out
					: out instanceof String ? new Reply(200, "text/html;charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8))
					: json(200, out);
			System.out.println(r.method + " " + x.getRequestHeaders().getFirst("Host") + r.path + " " + r.params + " -> " + reply.code);
			x.getResponseHeaders().set("Content-Type", reply.type);
			x.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
			x.getResponseBody().write(reply.body);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				x.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			x.close();
		}
	}

	/** Object storage: PUT stores the body under the path, GET serves what is stored there. */
	private static Object file(Request r) {
		if (r.method.equals("PUT")) {
			store.files.put(r.path, r.body);
			return new Reply(200, "text/plain", new byte[0]);
		}
		byte[] data = store.files.get(r.path);
		if (data == null)
			return new Reply(404, "text/plain", new byte[0]);
		String p = r.path.toLowerCase();
		String type = p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
				: p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return new Reply(200, type, data);
	}

	/**
	 * The https key, a self-signed certificate for every name in the hosts file, made with keytool
	 * when it is missing or older than the hosts file; trust.p12 beside it is what the app's JVM
	 * trusts (-Djavax.net.ssl.trustStore).
	 */
	private static SSLContext sslContext(File hosts) throws Exception {
		File key = new File(dir, "server.p12"), trust = new File(dir, "trust.p12"), cert = new File(dir, "server.pem");
		if (!trust.exists() || trust.lastModified() < hosts.lastModified()) {
			StringBuilder san = new StringBuilder("ip:127.0.0.1");
			for (String line : Files.readAllLines(hosts.toPath())) {
				String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
				for (int i = 1; i < words.length; i++)
					san.append(",dns:").append(words[i]);
			}
			key.delete();
			trust.delete();
			keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=backend stand-in", "-ext", "SAN=" + san, "-keystore", key.getPath());
			keytool("-exportcert", "-rfc", "-alias", "backend", "-keystore", key.getPath(), "-file", cert.getPath());
			keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(), "-keystore", trust.getPath());
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(key)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		// The first provider's TLS: under Robolectric that is Conscrypt, whose EC parameters the
		// JDK's own TLS engine can't use.
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	private static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/keytool");
		cmd.addAll(java.util.Arrays.asList(args));
		cmd.add("-storepass");
		cmd.add(PASSWORD);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IllegalStateException("keytool failed: " + out);
	}
}
