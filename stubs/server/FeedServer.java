/*
 * Stand-in for the servers this program downloads from, which can't be had here: the listings feed
 * (http://www.cityfeed.example/mobilefeed.php) and the advert service
 * (http://eventguide.example/ad_composite.png, http://tinroof.example/.../adurls.txt). The phone
 * reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the URLs in
 * the code stay as written, and only the path of a request is looked at.
 *
 * Start: java stubs/server/FeedServer.java PORT DATADIR
 * DATADIR holds feed.xml (the <l>...</l> entries), ad_composite.png and adurls.txt.
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FeedServer {

	/** The categories in the order of the six flags in an entry's c element. */
	static final String[] CATEGORIES = { "gigs", "club", "arts", "cinema", "stage", "kids" };

	private static final Pattern ENTRY = Pattern.compile("<l>.*?</l>", Pattern.DOTALL);

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("stand-in server on port " + args[0] + ", data in " + args[1]);
	}

	public static HttpServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				if (path.equals("/mobilefeed.php")) {
					reply(exchange, 200, feed(dataDir, query(exchange.getRequestURI().getRawQuery())));
				} else if (path.equals("/ad_composite.png") || path.endsWith("/adurls.txt")) {
					reply(exchange, 200, Files.readAllBytes(new File(dataDir, new File(path).getName()).toPath()));
				} else {
					reply(exchange, 404, new byte[0]);
				}
			} catch (IOException e) {
				reply(exchange, 404, new byte[0]);
			}
		});
		server.start();
		return server;
	}

	/** The entries of feed.xml, in file order, that the query asks for. */
	static byte[] feed(File dataDir, Map<String, String> query) throws IOException {
		query.forEach((name, value) -> {
			if (name.startsWith("stats_")) {
				System.out.println("feed request " + name + "=" + value);
			}
		});
		String all = new String(Files.readAllBytes(new File(dataDir, "feed.xml").toPath()), StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder();
		Matcher m = ENTRY.matcher(all);
		while (m.find()) {
			String entry = m.group();
			String flags = element(entry, "c");
			String kind = element(entry, "s").isEmpty() ? "listings" : "articles";
			for (int i = 0; i < CATEGORIES.length; i++) {
				if (i < flags.length() && flags.charAt(i) == '1' && "1".equals(query.get(CATEGORIES[i] + kind))) {
					out.append(entry).append('\n');
					break;
				}
			}
		}
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String element(String entry, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(entry);
		return m.find() ? m.group(1).trim() : "";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
