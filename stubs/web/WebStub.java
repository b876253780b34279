// Stand-in for the outside web (the quote, FRED, feed, deal and Twitter servers), used by runs and tests.
// Every http and https URL the app opens is sent here; the answers come from the folder given to start(),
// the file named by host and path (longest prefix of "host/path?query"). It holds no answers of its own.
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class WebStub {
	private static final String PORT = "web.stub.port", FOLDER = "web.stub.folder";
	private static final URL BASE = base();

	private WebStub() {
	}

	/** Starts the server and installs the URL handlers once per JVM, and answers from folder from now on. */
	public static synchronized void start(File folder) throws IOException {
		System.setProperty(FOLDER, folder.getAbsolutePath());
		if (System.getProperty(PORT) == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", WebStub::answer);
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			URL.setURLStreamHandlerFactory(p -> p.equals("http") || p.equals("https") ? new Handler() : null);
			System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
		}
	}

	private static URL base() {
		try {
			return new URL("http://127.0.0.1/");
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getRawPath().substring(1);
		if (ex.getRequestURI().getRawQuery() != null)
			key += "?" + ex.getRequestURI().getRawQuery();
		Path root = Path.of(System.getProperty(FOLDER)), best = null;
		int length = -1;
		try (Stream<Path> files = Files.walk(root)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String name = root.relativize(f).toString().replace(File.separatorChar, '/');
				if (key.startsWith(name) && name.length() > length) {
					best = f;
					length = name.length();
				}
			}
		}
		ex.getRequestBody().readAllBytes();
		if (best == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(best);
		boolean json = body.length > 0 && (body[0] == '{' || body[0] == '[');
		ex.getResponseHeaders().set("Content-Type", json ? "application/json" : "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static final class Handler extends URLStreamHandler {
		@Override
		protected URLConnection openConnection(URL u) throws IOException {
			return openConnection(u, Proxy.NO_PROXY);
		}

		@Override
		protected URLConnection openConnection(URL u, Proxy p) throws IOException {
			String q = u.getQuery() == null ? "" : "?" + u.getQuery();
			return new URL(BASE, "http://127.0.0.1:" + System.getProperty(PORT) + "/" + escape(u.getHost() + u.getPath() + q)).openConnection(Proxy.NO_PROXY);
		}

		/** Percent-encodes what a URI may not hold (e.g. the "^" of index symbols), which the local server would refuse. */
		private static String escape(String s) {
			StringBuilder sb = new StringBuilder();
			for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
				int c = b & 0xff;
				if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) != -1)
					sb.append(String.format("%%%02X", c));
				else
					sb.append((char) c);
			}
			return sb.toString();
		}
	}
}
