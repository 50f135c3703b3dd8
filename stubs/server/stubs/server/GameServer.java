/*
 * Stand-in for the game's own servers, which can't be had here: the version file, the info
 * messages, the login API (https) and the ranking web app. One small server on 127.0.0.1 ports 80
 * and 443; the app's fixed host names reach it through the hosts file given to the JVM
 * (-Djdk.net.hosts.file=stubs/hosts). It answers from the data it is given (version, messages,
 * accounts) or stores (scores). Started by the tests and by the README's start command.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

	private static GameServer running;

	private HttpServer http;
	private HttpsServer https;

	/** The version file's text, e.g. "version=2"; null: no version file. */
	public volatile String versionFile;
	/** Info messages: html and percent, as the server sends them. */
	private final List<String[]> messages = new ArrayList<String[]>();
	/** Accounts by login id: password, uid, nickname. */
	private final Map<String, String[]> accounts = new LinkedHashMap<String, String[]>();
	/** When set, the ranking add answers an empty error page and stores nothing. */
	public volatile boolean rankingDown;
	/** Every score received, with the parameters it came with (ser_id as stored). */
	public final List<Map<String, String>> scores = new ArrayList<Map<String, String>>();
	private int lastSerId;

	/** Starts the server once per JVM, or again after stop(). */
	public static synchronized GameServer start() throws Exception {
		if (running == null) {
			GameServer server = new GameServer();
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.http.createContext("/", server::handle);
			server.http.start();
			server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			server.https.createContext("/", server::handle);
			server.https.start();
			running = server;
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.https.stop(0);
			running = null;
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	public synchronized void reset() {
		versionFile = null;
		rankingDown = false;
		messages.clear();
		accounts.clear();
		scores.clear();
	}

	public synchronized void addMessage(String html, String percent) {
		messages.add(new String[] { html, percent });
	}

	public synchronized void addAccount(String loginId, String password, Object uid, String nickname) {
		accounts.put(loginId, new String[] { password, String.valueOf(uid), nickname });
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String body = null;
		if (host.equals("app.example") && path.equals("/version.html") && versionFile != null) {
			body = versionFile;
		} else if (host.equals("www.service.example") && path.equals("/service-api/messages/text")
				&& !messages.isEmpty()) {
			StringBuilder text = new StringBuilder();
			for (String[] message : messages) {
				text.append(message[0]).append('|').append(message[1]).append('|');
			}
			body = text.append("end").toString();
		} else if (host.equals("www.service.example") && path.equals("/service-api/connects/index")
				&& exchange.getRequestMethod().equals("POST")) {
			body = login(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		} else if (host.equals("ranking-webapp.service.example") && path.equals("/rankings/add2/") && !rankingDown) {
			body = addScore(query);
		} else if (host.equals("ranking-webapp.service.example") && path.startsWith("/rankings/index/page:")) {
			body = rankingPage(query.get("ml_lang"));
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String login(Map<String, String> form) {
		String loginId = form.get("uname");
		String[] account = accounts.get(loginId);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
		if (account != null && account[0].equals(form.get("pass"))) {
			int id = new ArrayList<String>(accounts.keySet()).indexOf(loginId) + 1;
			xml.append("<id>").append(id).append("</id><uid>").append(account[1]).append("</uid><point>0</point><nickname>")
					.append(account[2]).append("</nickname>");
		} else {
			xml.append("<id>0</id><uid>0</uid>");
		}
		return xml.append("</response>").toString();
	}

	private String addScore(Map<String, String> query) {
		if (!query.containsKey("ser_id")) {
			query.put("ser_id", String.valueOf(++lastSerId));
		}
		scores.add(query);
		return "rank " + scores.size() + " ser_id = " + query.get("ser_id") + "\n";
	}

	private String rankingPage(String lang) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(scores);
		sorted.sort((a, b) -> Long.compare(Long.parseLong(a.get("score")), Long.parseLong(b.get("score"))));
		StringBuilder html = new StringBuilder("<html lang=\"" + lang + "\"><body><ol>");
		for (Map<String, String> score : sorted) {
			html.append("<li>").append(score.get("nickname")).append(' ').append(score.get("score")).append("</li>");
		}
		return html.append("</ol></body></html>").toString();
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}
}
